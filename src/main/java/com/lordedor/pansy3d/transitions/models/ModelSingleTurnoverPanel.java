/*
 * Animates one panel that flips about its Y or X axis, drawing the previous texture for the first
 * half of the turn and the next texture once the panel passes edge-on. update() turns the
 * animation ratio into an angle, sets both transformations and picks the texture. render() draws
 * the mesh once with the transformation that matches the visible side. onFinishedAnimation() swaps
 * the textures and rewinds the animation.
 */
package com.lordedor.pansy3d.transitions.models;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.scene.Camera;

public class ModelSingleTurnoverPanel extends TransitionModel {
	/**
	 * Index 0 is used while cos(theta) > 0. Index 1 is rotated a further 180 degrees and is used
	 * for the second half, so the mesh is turned round rather than seen from its back.
	 */
	protected Transformation[] mTransformation = new Transformation[2];
	protected Shader rShader = null;
	protected Mesh rMesh = null;
	float mScaleX, mScaleY;
	/**
	 * Written by update() and read by render(), so the choice of texture and the choice of
	 * transformation always agree.
	 */
	float fThetaRad;

	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource rResource) {
		super.initialize(nScreenWidth, nScreenHeight, rResource);

		rShader = rResource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);
		rMesh = rResource.meshManager.getMesh("solidshape");

		for (int i = 0; i < 2; ++i) {
			mTransformation[i] = new Transformation();
			// Start one unit down the view axis; update() pushes this back by up to one more unit.
			mTransformation[i].setPosition(0.0f, 0.0f, -1.0f);
		}
		mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
	}

	@Override
	protected void onChangeScale() {
		mScaleX = getRalativeScaleX();
		mScaleY = getRalativeScaleY();

		for (int i = 0; i < 2; ++i) {
			// Both transformations share one scale, so switching between them mid-turn keeps the
			// panel the same size.
			mTransformation[i].setScale(mScaleX, mScaleY, 1f);
		}
	}

	@Override
	public void onResizeView(float fAspectRatio) {
		super.onResizeView(fAspectRatio);

		mScaleX = getRalativeScaleX();
		mScaleY = getRalativeScaleY();

		for (int i = 0; i < 2; ++i) {
			mTransformation[i].setScale(mScaleX, mScaleY, 1f);
		}
	}

	@Override
	public void render(Camera camera) {
		if (rShader != null && rMesh != null) {
			rShader.beginRender();
			rShader.bindMesh(rMesh);
			rShader.bindTexture(rTexture);
			if (Math.cos(fThetaRad) > 0.0) {
				rShader.bindTransformation(mTransformation[0], camera, null);
			} else {
				rShader.bindTransformation(mTransformation[1], camera, null);
			}
			// Linear filtering is applied to the currently bound 2D texture every frame.
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			rShader.bindUniform(mUniformLocationTextureAlpha, 1f);

			rMesh.render();
			rShader.endRender();
		}
	}

	@Override
	public void update(float fDelta) {
		super.update(fDelta);

		float fAnimationRate = mAnimation.getGaussianRatio();

		// Ratio 0.25 gives -22.5 doubled to -45 degrees; 0.5 gives -90, the edge-on point; 1 gives
		// -180, fully turned.
		float fThetaDeg = -fAnimationRate * (90f);
		fThetaDeg *= 2f;
		fThetaRad = (float) (fThetaDeg / 180f * Math.PI);

		// Depth peaks edge-on: ratio 0.5 gives |sin(-π/2)| = 1, so z = -2, while ratio 0 or 1
		// leaves z at -1.
		float fZDelta = (float) Math.abs(Math.sin(fThetaRad));

		for (int i = 0; i < 2; ++i) {
			// Cleared each frame so the angle is set absolutely rather than accumulated.
			mTransformation[i].clearRotation();
			mTransformation[i].setPosition(0.0f, 0.0f, -1 - fZDelta);
		}

		// lower four bits of the flags select the turning direction
		switch (mTransitionFlags & 0xf) {

		// Cases 1 and 2 turn about Y in opposite directions, 3 and 4 about X. Any other value
		// leaves both panels unrotated and only moves them in depth.
		case 1: {
			mTransformation[0].addRotationY(fThetaDeg);
			mTransformation[1].addRotationY(fThetaDeg + 180f);
			break;
		}

		case 2: {
			mTransformation[0].addRotationY(-fThetaDeg);
			mTransformation[1].addRotationY(-fThetaDeg + 180f);
			break;
		}

		case 3: {
			mTransformation[0].addRotationX(fThetaDeg);
			mTransformation[1].addRotationX(fThetaDeg + 180f);
			break;
		}

		case 4: {
			mTransformation[0].addRotationX(-fThetaDeg);
			mTransformation[1].addRotationX(-fThetaDeg + 180f);
			break;
		}

		default:
			break;
		}

		// set texture
		if (Math.cos(fThetaRad) > 0.0) {
			// Ratio 0.25 (-45 degrees, cos about 0.71) keeps the previous texture; 0.75 (-135
			// degrees, cos about -0.71) shows the next one.
			rTexture = rTexturePrev;
		} else {
			rTexture = rTextureNext;
		}
	}

	@Override
	public void onFinishedAnimation() {
		swapTextures();
		mAnimation.setBegin();
	}
}
