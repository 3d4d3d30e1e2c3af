/*
 * Animates a slide in which the previous page moves two scaled units along one axis, uncovering
 * the next page, which stays at the origin. update places both panels from the gaussian ratio and
 * the flags value. render draws the next page and then the previous page over it, with depth
 * testing off so that later draws cover earlier ones.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

public class ModelPlaneBoardPanel extends ModelPairPanel
{
	int mUniformLocationUseColor;

	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource res)
	{
		super.initialize(nScreenWidth, nScreenHeight, res);	
		mTransformations[0].setPosition(0, 0, -1);
		// Until the first update, the next page sits two units along +x from the previous one.
		mTransformations[1].setPosition(2, 0, -1);
		mUniformLocationUseColor		= rShader.getUniformLocation("UseColor");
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
		// Culling is on with clockwise front faces, while blending and depth testing are off, so
		// draw order alone sets what is visible.
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glFrontFace(GLES20.GL_CW); 

		Texture rTextures[] = new Texture[2];
		rTextures[0] = rTexturePrev;
		rTextures[1] = rTextureNext;

		rShader.bindTexture(rTextures[1]);
		rShader.bindTransformation(mTransformations[1], camera, null);
		// UseColor is 1 when that slot has no texture and 0 otherwise, and it is set again before
		// each draw.
		rShader.bindUniform(mUniformLocationUseColor, rTextures[1] == null?1:0);
		rMesh.render();

		rShader.bindTexture(rTextures[0]);
		rShader.bindTransformation(mTransformations[0], camera, null);
		rShader.bindUniform(mUniformLocationUseColor, rTextures[0] == null?1:0);
		rMesh.render();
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

		// the previous page slides away over the fixed next page
		switch(mTransitionFlags)
		{
		// The whole flags value is compared, so 1 to 4 move the previous page along +x, -x, +y and
		// -y; ratio 0.5 at scale 1 puts it at x = 1. Any other value leaves the positions as they
		// were.
		case 1 : 
			mTransformations[0].setPosition(2 * fRatio * fScaleX, 0, -1);
			mTransformations[1].setPosition(0, 0, -1);
			break;

		case 2 :
			mTransformations[0].setPosition(-2 * fRatio * fScaleX, 0, -1);
			mTransformations[1].setPosition(0, 0, -1);
			break;

		case 3 :
			mTransformations[0].setPosition(0, 2 * fRatio * fScaleX, -1);
			mTransformations[1].setPosition(0, 0, -1);
			break;

		case 4 : 
			mTransformations[0].setPosition(0, -2 * fRatio * fScaleX, -1);
			mTransformations[1].setPosition(0, 0, -1);
			break;
		}
	}

	public void onFinishedAnimation()
	{
		// Rewinding after the swap makes the next slide start from the swapped pair.
		swapTextures();
		mAnimation.setBegin();
	}
}
