/*
 * Animates a transition in which the previous and next panels fan apart sideways, pass each other
 * in depth and end with their front-to-back order swapped. Each panel also gets a blended, flipped
 * copy drawn below it with the ShadowOn uniform set. initialize gives each panel a main
 * transformation and a shadow transformation, each holding a single CsMatrix, so it must run
 * before update. update rebuilds all four matrices every frame from the animation ratio. render
 * draws the shared mesh twice per panel, first plain and then as its shadow.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

public class ModelChangeOrderPanel extends ModelPairPanel {	
	/**
	 * Main and shadow matrices per panel, attached in initialize and rebuilt in place by update.
	 */
	private CsMatrix[] mMatRevisionPos = new CsMatrix[2];	
	private CsMatrix[] mMatRevisionShadowPos = new CsMatrix[2];
	
	/**
	 * update scales the panel to half this width times the relative scale, and ACTIVEPLANE_Z is
	 * the depth of the front slot.
	 */
	public static final int ACTIVEPLANE_WIDTH = 10;
	public static final int ACTIVEPLANE_HEIGHT = 10;
	public static final int ACTIVEPLANE_Z = -9;
	int mUniformLocationShadowOn;
	int mUniformLocationUseDarkness;
	int mUniformLocationDarkness;
	Transformation[] mTransformShadow = new Transformation[2];
	float[] mDarkness = {1.0f, 1.0f};	
	/**
	 * Refilled on every render so that panel 0 gets rTexturePrev and panel 1 gets rTextureNext.
	 */
	Texture[] texture = new Texture[2];
	
	public ModelChangeOrderPanel() {
		super();
	}
	
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {		
		super.initialize(nScreenWidth, nScreenHeight, resource);
		rShader = resource.shaderManager.getShader(Shader.VS_PANEL, Shader.FS_PANEL);
		rMesh = resource.meshManager.getMesh("coloredshape");
		for (int i=0;i<2;i++) {
				mTransformations[i].matrixStackClear();				
				mMatRevisionPos[i] = new CsMatrix();				
				mTransformations[i].matrixStackPushCustom(mMatRevisionPos[i]);				
				
				// Shadow transformations are created here and get the same single-matrix stack as
				// the panel ones.
				mTransformShadow[i] = new Transformation();
				mTransformShadow[i].matrixStackClear();					
				mMatRevisionShadowPos[i] = new CsMatrix();				
				mTransformShadow[i].matrixStackPushCustom(mMatRevisionShadowPos[i]);		
		}
		
		mUniformLocationUseDarkness = rShader.getUniformLocation("UseDarkness");
		mUniformLocationDarkness = rShader.getUniformLocation("Darkness");
		mUniformLocationShadowOn = rShader.getUniformLocation("ShadowOn");		
	}

	protected void onChangeScale() {
		
	}
	
	public void update(float fDelta) {
		float sfc = ACTIVEPLANE_WIDTH;
		float fScaleX = sfc*getRalativeScaleX()/2;
		float fScaleY = sfc*getRalativeScaleY()/2;
		super.update(fDelta);		
		
		// The ratio is eased by sin(π/2·t). nTurn is 0 until the eased value reaches 0.5 and 1
		// after it, and fr is remapped by sin(π·x), so it rises from 0 to 1 and falls back to 0.
		// Example: ratio 0.2 gives an eased 0.309, nTurn 0 and fr ≈ 0.83; ratio 1/3 gives an eased
		// 0.5, nTurn 1 and fr = 1.
		float fr = (float)Math.sin(0.5* Math.PI*(mAnimation.getRatio()));
		int nTurn = (int)(fr*2);
		if (nTurn > 1) 
			nTurn = 1;
		fr = (float)Math.sin(Math.PI*fr);
		float frRelative = fr;
		if (frRelative > 0.5f)
			frRelative = frRelative - 0.5f*nTurn;
		float fr1 = frRelative*2;		
		
		// With c0 = -9 and c1 = -5, the front slot sits at -9 - 5·fr and the back slot at -19 +
		// 5·fr, so the two meet at -14 when fr = 1.
		float c0 = ACTIVEPLANE_Z;
		float c1 = -5;
		float c = 0;
		
       GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// the two panels swap their depth offsets once nTurn becomes 1
		switch (mTransitionFlags) {
		// Flags other than 1 and 2 leave every matrix as it was on the last frame.
		case 1:
			// Before the turn, panel 0 takes the front slot and panel 1 the back slot; after it
			// they trade slots while fr falls to 0. Panel 0 thus ends at -19 and panel 1 at -9.
			if (nTurn == 0) {
			c = c0 +  c1 *(fr);				
			mMatRevisionPos[0].identity();
			mMatRevisionPos[0].scale(fScaleX, fScaleY, 1);	
			// At the peak panel 0 yaws 45 degrees and slides 5 units along -X, and panel 1 does
			// the mirror image, so the two fan apart.
			mMatRevisionPos[0].pushRotate(45*fr, 0, 1, 0);	
			mMatRevisionPos[0].pushTranslate(c1*fr, 0, c);
						
			
			mMatRevisionShadowPos[0].identity();
			// The shadow repeats the panel's placement, flipped 180 degrees about X and lowered by
			// 2·fScaleY, one full panel height.
			mMatRevisionShadowPos[0].pushRotate(180, 1, 0, 0);
			mMatRevisionShadowPos[0].scale(fScaleX, fScaleY, 1);	
			mMatRevisionShadowPos[0].pushRotate(45*fr, 0, 1, 0);	
			mMatRevisionShadowPos[0].pushTranslate(c1*fr, -2*fScaleY, c);

			c = c0 + c1 +  c1 *(1-fr);			
			mMatRevisionPos[1].identity();
			mMatRevisionPos[1].scale(fScaleX, fScaleY, 1);	
			mMatRevisionPos[1].pushRotate(-45*fr, 0, 1, 0);			
			mMatRevisionPos[1].pushTranslate(-c1*fr, 0, c);
			
			mMatRevisionShadowPos[1].identity();
			mMatRevisionShadowPos[1].pushRotate(180, 1, 0, 0);
			mMatRevisionShadowPos[1].scale(fScaleX, fScaleY, 1);	
			mMatRevisionShadowPos[1].pushRotate(-45*fr, 0, 1, 0);			
			mMatRevisionShadowPos[1].pushTranslate(-c1*fr, -2*fScaleY, c);
			
			} else {
				c = c0 + c1 +  c1 *(1-fr);			
				mMatRevisionPos[0].identity();
				mMatRevisionPos[0].scale(fScaleX, fScaleY, 1);	
				mMatRevisionPos[0].pushRotate(45*fr, 0, 1, 0);				
				mMatRevisionPos[0].pushTranslate(c1*fr, 0, c);				
				
				mMatRevisionShadowPos[0].identity();
				mMatRevisionShadowPos[0].pushRotate(180, 1, 0, 0);
				mMatRevisionShadowPos[0].scale(fScaleX, fScaleY, 1);	
				mMatRevisionShadowPos[0].pushRotate(45*fr, 0, 1, 0);				
				mMatRevisionShadowPos[0].pushTranslate(c1*fr, -2*fScaleY, c);
			
				c = c0 +  c1 *(fr);
				mMatRevisionPos[1].identity();
				mMatRevisionPos[1].scale(fScaleX, fScaleY, 1);	
				mMatRevisionPos[1].pushRotate(-45*fr, 0, 1, 0);				
				mMatRevisionPos[1].pushTranslate(-c1 *(fr), 0, c);	
				mMatRevisionShadowPos[1].identity();
				mMatRevisionShadowPos[1].pushRotate(180, 1, 0, 0);
				mMatRevisionShadowPos[1].scale(fScaleX, fScaleY, 1);	
				mMatRevisionShadowPos[1].pushRotate(-45*fr, 0, 1, 0);				
				mMatRevisionShadowPos[1].pushTranslate(-c1 *(fr), -2*fScaleY, c);	
			}
			break;
		// Case 1 with the yaw and the sideways slide negated, so the panels fan out the other way.
		case 2:
			if (nTurn == 0) {
				c = c0 +  c1 *(fr);				
				mMatRevisionPos[0].identity();
				mMatRevisionPos[0].scale(fScaleX, fScaleY, 1);	
				mMatRevisionPos[0].pushRotate(-45*fr, 0, 1, 0);	
				mMatRevisionPos[0].pushTranslate(-c1*fr, 0, c);				
				
				mMatRevisionShadowPos[0].identity();
				mMatRevisionShadowPos[0].pushRotate(180, 1, 0, 0);
				mMatRevisionShadowPos[0].scale(fScaleX, fScaleY, 1);	
				mMatRevisionShadowPos[0].pushRotate(-45*fr, 0, 1, 0);	
				mMatRevisionShadowPos[0].pushTranslate(-c1*fr, -2*fScaleY, c);
				
				c = c0 + c1 +  c1 *(1-fr);			
				mMatRevisionPos[1].identity();
				mMatRevisionPos[1].scale(fScaleX, fScaleY, 1);	
				mMatRevisionPos[1].pushRotate(45*fr, 0, 1, 0);							
				mMatRevisionPos[1].pushTranslate(c1*fr, 0, c);
				mMatRevisionShadowPos[1].identity();
				mMatRevisionShadowPos[1].pushRotate(180, 1, 0, 0);
				mMatRevisionShadowPos[1].scale(fScaleX, fScaleY, 1);	
				mMatRevisionShadowPos[1].pushRotate(45*fr, 0, 1, 0);							
				mMatRevisionShadowPos[1].pushTranslate(c1*fr, -2*fScaleY, c);
				
				} else {
					c = c0 + c1 +  c1 *(1-fr);			
					mMatRevisionPos[0].identity();
					mMatRevisionPos[0].scale(fScaleX, fScaleY, 1);	
					mMatRevisionPos[0].pushRotate(-45*fr, 0, 1, 0);				
					mMatRevisionPos[0].pushTranslate(-c1*fr, 0, c);				
					
					mMatRevisionShadowPos[0].identity();
					mMatRevisionShadowPos[0].pushRotate(180, 1, 0, 0);
					mMatRevisionShadowPos[0].scale(fScaleX, fScaleY, 1);
					mMatRevisionShadowPos[0].pushRotate(-45*fr, 0, 1, 0);
					mMatRevisionShadowPos[0].pushTranslate(-c1*fr, -2*fScaleY, c);				
				
					c = c0 +  c1 *(fr);
					mMatRevisionPos[1].identity();
					mMatRevisionPos[1].scale(fScaleX, fScaleY, 1);	
					mMatRevisionPos[1].pushRotate(45*fr, 0, 1, 0);				
					mMatRevisionPos[1].pushTranslate(c1 *(fr), 0, c);	
					mMatRevisionShadowPos[1].identity();
					mMatRevisionShadowPos[1].pushRotate(180, 1, 0, 0);
					mMatRevisionShadowPos[1].scale(fScaleX, fScaleY, 1);
					mMatRevisionShadowPos[1].pushRotate(45*fr, 0, 1, 0);
					mMatRevisionShadowPos[1].pushTranslate(c1 *(fr), -2*fScaleY, c);
				}
			break;
		}
	}
	
	public void render(Camera camera) {
		if (rShader != null && rMesh != null) {			
			rShader.beginRender();
			rShader.bindMesh(rMesh);
			rShader.bindUniform(mUniformLocationTextureAlpha, 1.0f);
			float fr = this.getAnimationRatio();
			
			int fType;
			// Linear filtering applies only at ratio exactly 0 or 1; nearest filtering applies
			// mid-animation.
			if (fr == 0 || fr == 1)	fType = GLES20.GL_LINEAR;
			else fType = GLES20.GL_NEAREST;			
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, fType);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, fType);
			
			texture[0] = rTexturePrev;
			texture[1] = rTextureNext;						
			
			// Each panel is drawn first, then its shadow is drawn with alpha blending.
			for (int i=0;i<2;i++) {
				rShader.bindTexture(texture[i]);
				rShader.bindTransformation(mTransformations[i], camera, null);				
				
				rMesh.render();		
				
				GLES20.glEnable(GLES20.GL_BLEND); 
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); 
				// The flipped copy is drawn with counter-clockwise front faces; clockwise winding
				// is restored and blending disabled before the next panel's plain draw.
				GLES20.glFrontFace(GLES20.GL_CCW);
				
				rShader.bindUniform(mUniformLocationShadowOn, 1);
				rShader.bindTransformation(mTransformShadow[i], camera, null);				
				rMesh.render();
				// Cleared straight after the shadow draw, so the next panel is not drawn as a
				// shadow.
				rShader.bindUniform(mUniformLocationShadowOn, 0);
				
				GLES20.glFrontFace(GLES20.GL_CW);
				GLES20.glDisable(GLES20.GL_BLEND);
				
			}			
			rShader.endRender();
		}
	}
	
	/**
	 * Swaps the two textures and resets the animation with setBegin, so the next run starts from
	 * the first order again.
	 */
	public void onFinishedAnimation() {
		swapTextures();		
		mAnimation.setBegin();
    }
}
