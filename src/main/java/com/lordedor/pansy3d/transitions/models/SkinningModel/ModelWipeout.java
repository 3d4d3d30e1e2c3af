/*
 * Draws a wipe transition on a single quad in two passes. First the basic shader draws the
 * previous texture; then the wipe shader draws over it with alpha blending, sampling the next
 * texture on unit 0 and the previous texture on unit 1, driven by a direction index and the
 * Gaussian ratio. Both passes use the same transformation at z -1 with depth testing off.
 * startAnimation decodes the direction from the low flag nibble, and update reapplies the scale
 * each frame.
 */
package com.lordedor.pansy3d.transitions.models.SkinningModel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.model.OnAnimationEventListener;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;

public class ModelWipeout extends TransitionModel {
	int mFlag;
	
	float mScaleX;
	float mScaleY;
	float fSpeed = 1.0f;
	
	protected Transformation mTransformation;
	int mUniformLocationSampler;
	int mUniformLocationSampler2;
	int mUniformLocationFlag;
	int mUniformLocationAniRatio;
	
	
	protected Shader rShader = null;
	protected Shader rShaderBack = null;
	protected Texture rTexture = null;
	protected Mesh rMesh = null;
	
	
	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
		super.initialize(nScreenWidth, nScreenHeight, resource);
		
		// init shader and mesh.
		rShader = resource.shaderManager.getShader(Shader.VS_WIPEOUT, Shader.FS_WIPEOUT);
		rShaderBack = resource.shaderManager.getShader(Shader.VS_BASIC, Shader.FS_BASIC);
		rMesh = resource.meshManager.getMesh("quadshape");
		

		mTransformation = new Transformation();
		// With relative scales of 1, the scale computed later is 2/2 = 1 on each axis.
		mTransformation.setPosition(0, 0, -1);
		
		// get uniform location
		mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
		mUniformLocationFlag = rShader.getUniformLocation("Flag");
		mUniformLocationAniRatio = rShader.getUniformLocation("AniRatio");
		mUniformLocationSampler = rShader.getUniformLocation("Sampler");
		mUniformLocationSampler2 = rShader.getUniformLocation("Sampler2");
		
	}
	@Override
	protected void onChangeScale() {
		mScaleX = getRalativeScaleX() * 2.f/2.0f;
		mScaleY = getRalativeScaleY() * 2.f/2.0f;				
		
		mTransformation.setScale(mScaleX, mScaleY, 1);
	}

	@Override
	public void onResizeView(float nRatio) {
		super.onResizeView(nRatio);
		
		mScaleX = getRalativeScaleX() * 2.f/2.0f;
		mScaleY = getRalativeScaleY() * 2.f/2.0f;
		
		mTransformation.setScale(mScaleX, mScaleY, 1);
	}

	@Override
	public void startAnimation(float nDuration, int nFlags, boolean reverseAnimation, OnAnimationEventListener listener) {
		// Only the low nibble is read, so high type bits are ignored. A nibble outside 1 to 4
		// leaves mFlag from the previous start, which is 0 before any start.
		int flag = nFlags & 0x0F;
		if (flag == 0x01)
			mFlag = 0;
		else if (flag == 0x02)
			mFlag = 1;
		else if (flag == 0x03)
			mFlag = 2;
		else if (flag == 0x04)
			mFlag = 3;
		
		super.startAnimation(nDuration, nFlags, reverseAnimation, listener);
	}

	@Override
	public void render(Camera camera) {	
		if (rShaderBack == null || rShader == null || rMesh == null)
			return;
		
		// Depth testing is turned off and stays off after this method returns.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		
		// Base pass: the previous texture is drawn without blending, so it fills the quad beneath
		// the wipe.
		rShaderBack.beginRender();
		rShaderBack.bindMesh(rMesh);	
		
		rShaderBack.bindTexture(rTexturePrev);
		rShaderBack.bindTransformation(mTransformation, camera, null);
		rMesh.render();
		
		rShaderBack.endRender();
		
		rShader.beginRender();
		rShader.bindMesh(rMesh);	
		GLES20.glEnable (GLES20.GL_CULL_FACE);
		
		float fAniRatio = mAnimation.getGaussianRatio();
		
		rShader.bindUniform(mUniformLocationAniRatio, fAniRatio);
		rShader.bindUniform(mUniformLocationFlag, mFlag);
		rShader.bindTransformation(mTransformation, camera, null);
		
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	
		GLES20.glFrontFace (GLES20.GL_CW);
		
		// Units are the reverse of the twist and wave models: the next texture is on 0, read
		// through Sampler at its default unit, and the previous texture is on 1, read through
		// Sampler2.
		rShader.bindTexture(rTexturePrev, 1);
		rShader.bindTexture(rTextureNext, 0);
		rShader.bindUniform(mUniformLocationSampler2, 1);
		
		// Blending mixes the wipe shader's output by its alpha over the previous image drawn in
		// the base pass.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		rMesh.render();	
		GLES20.glDisable(GLES20.GL_BLEND);
		
		rShader.endRender();
		
	}

	@Override
	public void update(float nDeltaTime) {
		super.update(nDeltaTime);
		
		// Scale is reapplied each frame from the values stored at the last scale change.
		mTransformation.setScale(mScaleX, mScaleY, 1);
		switch (mTransitionFlags) {
		default: break;
		}	
	}
	
	@Override
	public void onFinishedAnimation() {
		// Calls swapTextures and rewinds the animation with setBegin, ready for the next run.
		swapTextures();
		mAnimation.setBegin();
	}	
}
