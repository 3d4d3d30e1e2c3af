/*
 * Animates a push in which both pages move together along one axis, the next page entering as the
 * previous one leaves. update sets both positions from the gaussian ratio and the whole flags
 * value. render draws the two panels in index order with depth testing off.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

public class ModelPushingPanel extends ModelPairPanel
{
	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource res)
	{
		super.initialize(nScreenWidth, nScreenHeight, res);	
		mTransformations[0].setPosition(0, 0, -1);
		// The next page starts two units along +x, off to the side until update moves it.
		mTransformations[1].setPosition(2, 0, -1);
	}

	@Override
	protected void onChangeScale() {
	}

	@Override
	public void render(Camera camera) 
	{
		if(rShader == null || rMesh == null) return;
		rShader.beginRender();
		rShader.bindMesh(rMesh);
		rShader.bindUniform(mUniformLocationTextureAlpha, 1.0f);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glFrontFace(GLES20.GL_CW); 

		Texture rTextures[] = new Texture[2];
		rTextures[0] = rTexturePrev;
		rTextures[1] = rTextureNext;

		// draw the previous page first, then the next page
		for(int i=0; i<2; ++i)
		{
			rShader.bindTexture(rTextures[i]);
			rShader.bindTransformation(mTransformations[i], camera, null);
			rMesh.render();
		}
		rShader.endRender();
	}

	@Override public void update(float fDelta)
	{
		super.update(fDelta);
		float fScaleX = getRalativeScaleX();
		float fScaleY = getRalativeScaleY();

		mTransformations[0].setScale(fScaleX, fScaleY, 1.0f);
		mTransformations[1].setScale(fScaleX, fScaleY, 1.0f);

		float fRatio  = mAnimation.getGaussianRatio();

		// both pages move together, the next page pushing the previous one out
		switch(mTransitionFlags)
		{
		case 1 :
			// The two positions always differ by 2 * fScaleX, so the pages keep a fixed spacing:
			// ratio 0.5 at scale 1 gives -1 and 1, and ratio 1 brings the next page to 0.
			mTransformations[0].setPosition(-2 * fRatio * fScaleX, 0, -1);
			mTransformations[1].setPosition(2 * fScaleX - 2 * fRatio * fScaleX, 0, -1);
			break;

		case 2 :
			mTransformations[0].setPosition(2 * fRatio * fScaleX, 0, -1);
			mTransformations[1].setPosition(2 * fRatio * fScaleX - 2 * fScaleX, 0, -1);
			break;

		// The vertical cases use fScaleY for the same spacing; flags values other than 1 to 4
		// leave both positions unchanged.
		case 3 :
			mTransformations[0].setPosition(0, 2 * fRatio * fScaleY, -1);
			mTransformations[1].setPosition(0, 2 * fRatio * fScaleY - 2 * fScaleY, -1);
			break;

		case 4 :
			mTransformations[0].setPosition(0, -2 * fRatio * fScaleY, -1);
			mTransformations[1].setPosition(0, -2 * fRatio * fScaleY + 2 * fScaleY, -1);
			break;
		}
	}

	public void onFinishedAnimation()
	{
		// Swapping before rewinding makes the page just pushed in the one pushed out by the next
		// run.
		swapTextures();
		mAnimation.setBegin();
	}
}
