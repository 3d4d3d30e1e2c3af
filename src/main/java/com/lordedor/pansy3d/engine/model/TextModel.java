/*
 * Draws one texture as a flat quad on the near plane, sized from the texture's pixel size relative
 * to the screen, with alpha blending over whatever was drawn before. initialize must run first: it
 * picks the shader and the "solidshape" mesh, creates the transformation and stores the screen
 * size that setTexture needs.
 */
package com.lordedor.pansy3d.engine.model;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;

public class TextModel extends Model {
	protected Transformation mTransformation;
	protected Shader rShader = null;
	protected Mesh rMesh = null;
	protected Texture rTexture = null;
	int	mUniformLocationTextureAlpha;	

	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
		
		super.initialize(nScreenWidth, nScreenHeight, resource);
		mScreenWidth = nScreenWidth;
		mScreenHeight = nScreenHeight;

		rShader = resource.shaderManager.getShader( Shader.VS_TRANSITION,Shader.FS_TRANSITION);
		rMesh = resource.meshManager.getMesh("solidshape");

		mTransformation = new Transformation();
		mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
	}

	/**
	 * Both scales are in units of screen width: x is tw/W and y works out to (H/W)*(th/H) = th/W,
	 * e.g. a 540x96 texture on a 1080x1920 screen gives 0.5 and about 0.089.
	 */
	public void setTexture(Texture texture) {
		rTexture = texture;
		mTransformation.setPosition(0.0f, 0.0f, TextModel.NEARPLANE_Z);
		
		float fHVratio = (float)mScreenHeight / mScreenWidth;
		float mScaleX = 1.0f;
		float mScaleY = fHVratio;

		int tw = texture.getWidth();
		int th = texture.getHeight();
		
		
		mScaleX *= (float)tw / mScreenWidth;
		mScaleY *= (float)th / mScreenHeight;
		
		mTransformation.setScale(mScaleX, mScaleY, 1.0f);
	}
	int mScreenWidth = 0;
	int mScreenHeight = 0;
	/**
	 * Nothing is drawn until the shader and mesh exist. Clockwise winding, no depth test and
	 * blending are set only around this draw and set back afterwards, so later models get
	 * counter-clockwise winding, depth testing and no blending.
	 */
	@Override
	public void render(Camera camera) {
		
		if (rShader != null && rMesh != null) {

			rShader.beginRender();
			rShader.bindMesh(rMesh);
			rShader.bindTexture(rTexture);
			rShader.bindTransformation(mTransformation, camera, null);
			
			//RenderState
			GLES20.glFrontFace(GLES20.GL_CW);
			//disable depth test
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			
			// linear filtering
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
		            GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
		            GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			rShader.bindUniform(mUniformLocationTextureAlpha, 1.0f);
	
			GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			rMesh.render();
			//Restore state
			GLES20.glFrontFace(GLES20.GL_CCW);
			 GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			rShader.endRender();
		}
	}

	@Override
	public void update(float fDelta) {
		super.update(fDelta);
		
	}
}
