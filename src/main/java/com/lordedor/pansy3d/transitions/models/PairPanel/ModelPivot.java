/*
 * Animates a transition in which one page turns a quarter circle about a corner while the other
 * stays still. Panel 0 keeps the parent's transform, and panel 1's stack ends with a custom matrix
 * that update rebuilds each frame from the gaussian ratio and the corner chosen by the low byte of
 * the flags. Bit 0x100000 of the flags selects the mode. When it is clear, the next page swings in
 * over the previous one and the animation is rewound at the end. When it is set, the previous page
 * swings out over the next and nothing happens at the end.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

public class ModelPivot extends ModelPairPanel
{
	float mScaleX, mScaleY;
	CsMatrix mMatTransform = new CsMatrix();
	CsMatrix matPos = new CsMatrix();
	CsMatrix matRot = new CsMatrix();

	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource res)
	{
		super.initialize(nScreenWidth, nScreenHeight, res);	
		mTransformations[0].setPosition(0, 0, -1);
		mTransformations[1].setPosition(0, 0, -1);		
		// Panel 1 is rebuilt as scale, translation, then the pivot matrix, so the turn sits on top
		// of its normal placement; the identity below keeps it unmoved until the first update.
		mTransformations[1].matrixStackClear();
		mTransformations[1].matrixStackPushScale();
		mTransformations[1].matrixStackPushTranslation();
		mTransformations[1].matrixStackPushCustom(mMatTransform);

		mMatTransform.identity();
		mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
	}

	@Override
	protected void onChangeScale()
	{
		mScaleX = getRalativeScaleX();
		mScaleY = getRalativeScaleY();
		// Scale changes and resizes both reapply the relative scale to the two panels so they stay
		// the same size.
		mTransformations[0].setScale(mScaleX, mScaleY, 1);
		mTransformations[1].setScale(mScaleX, mScaleY, 1);
	}

	@Override
	public void onResizeView(float fAspectRatio)
	{
		super.onResizeView(fAspectRatio);
		mScaleX = getRalativeScaleX();
		mScaleY = getRalativeScaleY();
		mTransformations[0].setScale(mScaleX, mScaleY, 1);
		mTransformations[1].setScale(mScaleX, mScaleY, 1);
	}

	@Override
	public void update(float fDelta)
	{
		super.update(fDelta);

		mScaleX		= getRalativeScaleX();
		mScaleY		= getRalativeScaleY();
		float fAni	= mAnimation.getGaussianRatio();
		mMatTransform.identity();
		matPos.identity();
		matRot.identity();

		if((mTransitionFlags & 0x100000) == 0)
		{
			// With the bit clear the turn runs backwards: a ratio of 0.25 becomes 0.75, a 67.5
			// degree turn, so the swinging page comes to rest as the animation ends.
			fAni = 1 - fAni;
		}
		
		// each direction turns the panel a quarter circle around one of its corners
		switch(mTransitionFlags & 0xff)
		{
		// Case 5 uses the corner offset (sx, -sy) and a positive turn about Z, and matPos gets a
		// further (-2sx, 2sy) translate that is applied after the switch. Cases 6 to 8 use the
		// other sign pairs with the matching turn direction. Other values leave the matrix at
		// identity.
		case 5 :
			matPos.translate(mScaleX * 2.0f / 2.0f, mScaleY * -2.0f / 2.0f, 0);
			matRot.rotate(90 * fAni, 0, 0, 1);
			mMatTransform.multiply(matPos, mMatTransform);
			mMatTransform.multiply(matRot, mMatTransform);
			matPos.translate(mScaleX * -2.0f, mScaleY * 2.0f, 0);
			break;
		case 6 :
			matPos.translate(mScaleX * 2.0f / 2.0f, mScaleY * 2.0f / 2.0f, 0);
			matRot.rotate(-90 * fAni, 0, 0, 1);
			mMatTransform.multiply(matPos, mMatTransform);
			mMatTransform.multiply(matRot, mMatTransform);
			matPos.translate(mScaleX * -2.0f, mScaleY * -2.0f, 0);
			break;
		case 7:
			matPos.translate(mScaleX * -2.0f / 2.0f, mScaleY * -2.0f / 2.0f, 0);
			matRot.rotate(-90 * fAni, 0, 0, 1);
			mMatTransform.multiply(matPos, mMatTransform);
			mMatTransform.multiply(matRot, mMatTransform);
			matPos.translate(mScaleX * 2.0f, mScaleY * 2.0f, 0);
			break;
		case 8:
			matPos.translate(mScaleX * -2.0f / 2.0f, mScaleY * 2.0f / 2.0f, 0);
			matRot.rotate(90 * fAni, 0, 0, 1);
			mMatTransform.multiply(matPos, mMatTransform);
			mMatTransform.multiply(matRot, mMatTransform);
			matPos.translate(mScaleX * 2.0f, mScaleY * -2.0f, 0);
			break;
		}		
		mMatTransform.multiply(matPos, mMatTransform);
	}

	public void render(Camera camera)
	{
		if(rShader == null || rMesh == null) return;
		rShader.beginRender();
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		rShader.bindMesh(rMesh);
		rShader.bindUniform(mUniformLocationTextureAlpha, 1f);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// Panel 1 carries the pivot and is drawn second, so the turning page is on top: the next
		// page when the bit is clear, the previous page when it is set.
		if((mTransitionFlags & 0x100000) == 0)
		{
			rShader.bindTexture(rTexturePrev);
			rShader.bindTransformation(mTransformations[0], camera, null);
			rMesh.render();
			
			rShader.bindTexture(rTextureNext);
			rShader.bindTransformation(mTransformations[1], camera, null);
			rMesh.render();
		}
		else
		{
			rShader.bindTexture(rTextureNext);
			rShader.bindTransformation(mTransformations[0], camera, null);
			rMesh.render();
			
			rShader.bindTexture(rTexturePrev);
			rShader.bindTransformation(mTransformations[1], camera, null);
			rMesh.render();
		}		
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		rShader.endRender();
	}

	public void onFinishedAnimation()
	{
		// Only the swing-in mode swaps and rewinds; with the bit set this returns without changing
		// anything.
		if((mTransitionFlags & 0x100000) == 0)
		{
			swapTextures();
			mAnimation.setBegin();
		}
	}
}
