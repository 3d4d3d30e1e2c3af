/*
 * Draws a twist transition on a 20x20 grid mesh with one shader that samples the previous texture
 * on unit 0 and the next texture on unit 1, driven by the animation's Gaussian ratio and a
 * direction index. startAnimation maps the exact flag values 1 to 4 to indices 0 to 3; any other
 * value gives 0. Scale is derived from the relative view scale in onChangeScale and onResizeView
 * and is reapplied on every update. Only mTransformation[0] is bound when rendering.
 */
package com.lordedor.pansy3d.transitions.models.SkinningModel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.model.OnAnimationEventListener;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.scene.Camera;

public class ModelTwistPanel extends TransitionModel {
	int mFlag;
	
	float fThetaRad;
	
	float mScaleX;
	float mScaleY;
	
	/**
	 * Both entries sit at z -9 and always receive the same scale.
	 */
	protected Transformation mTransformation[] = new Transformation[2];

	int mUniformLocationAniRatio;
	int mUniformLocationSampler;
	int mUniformLocationSampler2;
	int mUniformLocationFlag;

	
	protected Shader rShader = null;
	protected Mesh rMesh = null;
	
	
	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
		super.initialize(nScreenWidth, nScreenHeight, resource);
		
		// init shader and mesh.
		rShader = resource.shaderManager.getShader(Shader.VS_TWIST, Shader.FS_TWIST);
		rMesh = resource.meshManager.getMesh("densedshape20x20");
		
		// init 2D transformation
		for (int i = 0; i < 2; i++) {
			mTransformation[i] = new Transformation();
			mTransformation[i].setPosition(0, 0, -9);
		}
		
		// get uniform location
		mUniformLocationAniRatio = rShader.getUniformLocation("AniRatio");
		mUniformLocationSampler = rShader.getUniformLocation("Sampler");
		mUniformLocationSampler2 = rShader.getUniformLocation("Sampler2");
		mUniformLocationFlag = rShader.getUniformLocation("Flag");
	
	}
	@Override
	protected void onChangeScale() {
		// With relative scales of 1, both axes get 10/2 = 5.
		mScaleX = getRalativeScaleX() * 10.f/2.0f;
		mScaleY = getRalativeScaleY() * 10.f/2.0f;
				
		for (int i = 0; i < 2; i++) {
			mTransformation[i].setScale(mScaleX, mScaleY, 1);
		}
	}

	@Override
	public void onResizeView(float nRatio) {
		super.onResizeView(nRatio);
		
		mScaleX = getRalativeScaleX() * 10.f/2.0f;
		mScaleY = getRalativeScaleY() * 10.f/2.0f;
				
		for (int i = 0; i < 2; i++) {
			mTransformation[i].setScale(mScaleX, mScaleY, 1);
		}
	}

	@Override
	public void startAnimation(float nDuration, int nFlags, boolean reverseAnimation, OnAnimationEventListener listener) {
		
		mFlag = 0;
		
		// Compares the whole flag word, not a masked nibble, so any value carrying extra bits
		// falls back to index 0.
		if (nFlags == 0x01)
			mFlag = 0;
		else if (nFlags == 0x02)
			mFlag = 1;
		else if (nFlags == 0x03)
			mFlag = 2;
		else if (nFlags == 0x04)
			mFlag = 3;
		
		super.startAnimation(nDuration, nFlags, reverseAnimation, listener);
	}

	@Override
	public void render(Camera camera) {	
		if (rShader == null || rMesh == null)
			return;
		
		rShader.beginRender();
		rShader.bindMesh(rMesh);	
		GLES20.glEnable (GLES20.GL_CULL_FACE);
		
		// Uses the Gaussian ratio rather than the linear ratio used by the rolling model.
		float fAniRatio = mAnimation.getGaussianRatio();
		rShader.bindUniform(mUniformLocationAniRatio, fAniRatio);
		rShader.bindUniform(mUniformLocationFlag, mFlag);
		
		rShader.bindTransformation(mTransformation[0], camera, null);
		
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	
		// Clockwise winding is left in effect after this draw; nothing here restores it.
		GLES20.glFrontFace (GLES20.GL_CW);
		
		rShader.bindTexture(rTexturePrev, 0);
		rShader.bindTexture(rTextureNext, 1);
		// Sampler2 is pointed at unit 1 to match the next texture; Sampler is not set here, so it
		// stays at GLSL's default unit 0, where the previous texture is bound.
		rShader.bindUniform(mUniformLocationSampler2, 1);
		rMesh.render();	
		
		rShader.endRender();
		
	}

	@Override
	public void update(float nDeltaTime) {
		super.update(nDeltaTime);
		
		// Scale is reapplied each frame from the values stored at the last scale change.
		for (int i = 0; i < 2; i++) {
			mTransformation[i].setScale(mScaleX, mScaleY, 1);
		}
		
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
