/*
 * Animates a two-page transition in which the previous page swings about one edge while the next
 * page lies flat behind it. initialize replaces each panel's matrix stack with a single custom
 * matrix. update rebuilds both matrices every frame from the animation ratio and from the
 * direction in the low byte of the flags. render draws the next page and then paints the previous
 * page over it with depth testing off, and when the animation ends the textures are swapped and
 * the animation rewound.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import android.util.FloatMath;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

public class ModelOpenBookPanel extends ModelPairPanel
{
	/**
	 * One matrix per panel, index 0 for the previous page and 1 for the next; each is the only
	 * entry on its panel's stack, so what update writes here is that panel's whole transform.
	 */
	private CsMatrix		mMatRevisionPos[]	= new CsMatrix[2];	
    /**
     * Set by update to run in opposite directions: at ratio 0.25 the previous page gets 0.75 and
     * the next page 0.25.
     */
    float					mDarkness[]			= {1.0f, 1.0f};

    int						mUniformLocationUseTextureAlpha;
	int						mUniformLocationUseDarkness;
	int						mUniformLocationDarkness;

	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource)
	{
		super.initialize(nScreenWidth, nScreenHeight, resource);
		rShader				= resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);
		rMesh				= resource.meshManager.getMesh("solidhasnormalshape");
		
		for(int i=0; i<2; ++i)
		{
			// Clearing first drops whatever the parent pushed, so scale and position come only
			// from mMatRevisionPos.
			mTransformations[i].matrixStackClear();
			mMatRevisionPos[i]				= new CsMatrix();
			mTransformations[i].matrixStackPushCustom(mMatRevisionPos[i]);
		}

		mUniformLocationUseTextureAlpha = rShader.getUniformLocation("UseTextureAlpha");
		mUniformLocationUseDarkness = rShader.getUniformLocation("UseDarkness");
		mUniformLocationDarkness = rShader.getUniformLocation("Darkness");
		mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
	}

	public void update(float fDelta)
	{
		float fScaleX		= getRalativeScaleX() * 10.0f / 2.0f;
		float fScaleY		= getRalativeScaleY() * 10.0f / 2.0f;
		super.update(fDelta);
		
		// the low byte of the flags selects the direction
		float fWidth = 0.0f;
		switch(mTransitionFlags & 0xff)
		{
		case 1:
		case 2:
			// Full panel size along the axis the page swings across: width for directions 1 and 2,
			// height for 3 and 4. Any other direction leaves it 0, and the matrices below are not
			// rebuilt.
			fWidth = getRalativeScaleX() * 10.0f;
			break;
		case 3:
		case 4:
			fWidth = getRalativeScaleY() * 10.0f;
			break;
		}
		float fRatio  = getAnimationRatio();

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// Angle in degrees: ratio 0 gives 0, 0.5 gives -45 and 1 gives -90, a quarter turn by the
		// end.
		float fTheta			= -fRatio * 90;
		float fThetaRad			= (float)(fTheta / 180.0f * Math.PI);
		float fLength			= FloatMath.sqrt(2) * fWidth * 0.5f;
		float fOffset			= (float)Math.abs(Math.sin(2 * fThetaRad)) * (fLength + fWidth * 0.5f) * 1.2f;
		switch(mTransitionFlags & 0xff)
		{
		case 1 :
			// Shifting by half the width, rotating, then shifting back by the same amount puts the
			// rotation axis on the panel's edge rather than its centre; the -9 on Z matches the
			// depth shift given to panel 1.
			mMatRevisionPos[0].identity();
			mMatRevisionPos[0].scale(fScaleX, fScaleY, 1.0f);
			mMatRevisionPos[0].pushTranslate(fWidth * 0.5f, 0.0f, 0.0f);
			mDarkness[0] = 1.0f - fRatio;

			mMatRevisionPos[1].identity();
			mMatRevisionPos[1].scale(fScaleX, fScaleY, 1.0f);
			// The next page gets only the scale and the depth shift, so it stays flat behind the
			// turning page.
			mMatRevisionPos[1].pushTranslate(0.0f, 0.0f, -9.0f);
			mDarkness[1] = fRatio;

			mMatRevisionPos[0].pushRotate(fTheta, 0, 1, 0);
			mMatRevisionPos[0].pushTranslate(-fWidth * 0.5f,0.0f, -9.0f);
			break;
		// Mirror of case 1: the edge offset changes side and the angle is negated, so the page
		// turns the other way.
		case 2 :
			mMatRevisionPos[0].identity();
			mMatRevisionPos[0].scale(fScaleX, fScaleY, 1.0f);
			mMatRevisionPos[0].pushTranslate(-fWidth * 0.5f, 0.0f, 0.0f);
			mDarkness[0] = 1.0f - fRatio;

			mMatRevisionPos[1].identity();
			mMatRevisionPos[1].scale(fScaleX, fScaleY, 1.0f);
			mMatRevisionPos[1].pushTranslate(0.0f, 0.0f, -9.0f);
			mDarkness[1] = fRatio;

			mMatRevisionPos[0].pushRotate(-fTheta, 0, 1, 0);
			mMatRevisionPos[0].pushTranslate(fWidth * 0.5f, 0.0f, -9.0f);
			break;
		// Vertical variants: the edge offset moves to Y and the turn is about the X axis; case 4
		// mirrors case 3.
		case 3 :
			mMatRevisionPos[0].identity();
			mMatRevisionPos[0].scale(fScaleX, fScaleY, 1.0f);
			mMatRevisionPos[0].pushTranslate(0.0f, -fWidth * 0.5f, 0.0f);
			mDarkness[0] = 1.0f - fRatio;

			mMatRevisionPos[1].identity();
			mMatRevisionPos[1].scale(fScaleX, fScaleY, 1.0f);
			mMatRevisionPos[1].pushTranslate(0.0f, 0.0f, -9.0f);
			mDarkness[1] = fRatio;

			mMatRevisionPos[0].pushRotate(fTheta, 1, 0, 0);
			mMatRevisionPos[0].pushTranslate(0.0f, fWidth * 0.5f, -9.0f);
			break;
		case 4 :
			mMatRevisionPos[0].identity();
			mMatRevisionPos[0].scale(fScaleX, fScaleY, 1.0f);
			mMatRevisionPos[0].pushTranslate(0.0f, fWidth * 0.5f, 0.0f);
			mDarkness[0] = 1.0f - fRatio;
			
			mMatRevisionPos[1].identity();
			mMatRevisionPos[1].scale(fScaleX, fScaleY, 1.0f);
			mMatRevisionPos[1].pushTranslate(0.0f, 0.0f, -9.0f);
			mDarkness[1] = fRatio;
			
			mMatRevisionPos[0].pushRotate(-fTheta, 1, 0, 0);
			mMatRevisionPos[0].pushTranslate(0.0f, -fWidth * 0.5f, -9.0f);
			break;
		}
	}
	
	@Override
	protected void onChangeScale()
	{

	}

	public void render(Camera camera)
	{
		if(rShader == null || rMesh == null) return;
		rShader.beginRender();
		rShader.bindMesh(rMesh);
		int mag, min;
		float fRatio = getAnimationRatio();
		// Linear filtering only at rest, when the ratio is exactly 0 or 1; nearest filtering while
		// the page moves.
		if(fRatio == 0.0f || fRatio == 1.0f)
			mag = min = GLES20.GL_LINEAR;
		else
			mag = min = GLES20.GL_NEAREST;
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag);

		Texture rTextures[]					= new Texture[2];
		rTextures[0] = rTexturePrev;
		rTextures[1] = rTextureNext;
		
		// With depth testing off, draw order alone decides what is visible.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		rShader.bindTexture(rTextures[1]);
		rShader.bindTransformation(mTransformations[1], camera, null);
		rMesh.render();
		
		rShader.bindTexture(rTextures[0]);
		rShader.bindTransformation(mTransformations[0], camera, null);
		rMesh.render();
		rShader.endRender();
	}

	public void onFinishedAnimation()
	{
		// Swapping before rewinding makes the next run start from the pair in its new order.
		swapTextures();
		mAnimation.setBegin();
	}
}
