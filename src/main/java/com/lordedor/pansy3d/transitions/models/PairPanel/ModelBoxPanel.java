/*
 * Animates a quarter-turn box transition. The previous image sits on the box's front face and the
 * next image on the face beside it, and the box turns about the Y or X axis. initialize gives each
 * panel's transformation stack one CsMatrix, so it must run before update. update rebuilds those
 * matrices and the darkness values each frame from the animation ratio, and render draws the
 * shared mesh once per panel with them.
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

public class ModelBoxPanel extends ModelPairPanel {
	/**
	 * One matrix per panel, pushed once in initialize and rewritten in place by update, so the
	 * stack is never pushed again.
	 */
	private CsMatrix[] mMatRevisionPos = new CsMatrix[2];	
	int mUniformLocationUseDarkness;
	int mUniformLocationDarkness;
	int mUniformLocationUseColor;
	
	float[] mDarkness = {1.0f, 1.0f};
	
	public ModelBoxPanel() {
		super();
	}
		
	protected void onChangeScale() {
		
	}
	
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {		
		super.initialize(nScreenWidth, nScreenHeight, resource);
		rShader = resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);		
		rMesh = resource.meshManager.getMesh("solidhasnormalshape");
		
		// Each stack ends up holding only its custom matrix, so whatever update writes there is
		// that panel's whole transform.
		for (int i=0;i<2;i++) {
				mTransformations[i].matrixStackClear();				
				mMatRevisionPos[i] = new CsMatrix();
				mTransformations[i].matrixStackPushCustom(mMatRevisionPos[i]);			
		}
		
		mUniformLocationUseDarkness = rShader.getUniformLocation("UseDarkness");
		mUniformLocationDarkness = rShader.getUniformLocation("Darkness");
		mUniformLocationUseColor = rShader.getUniformLocation("UseColor");
	}

	public void update(float fDelta) {   	
		float fScaleX = this.getRalativeScaleX();
		float fScaleY = this.getRalativeScaleY();
		
		super.update(fDelta);
		
		// edge length of the box along the rotation direction
		float fw = 2*fScaleX;
		// Flags 1 and 2 turn about Y, so the box depth follows the panel width, while 3 and 4 turn
		// about X and use the height; any other flag keeps the width.
		if (mTransitionFlags == 1 || mTransitionFlags == 2)
			fw = 2*fScaleX;
		else if (mTransitionFlags == 3 || mTransitionFlags == 4)
			fw = 2*fScaleY;		
		
		float delta;
		float fr = this.getAnimationRatio();
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);		
		float angles = -fr*90;			
		float angler = (float)(angles / 180 * Math.PI);
		// delta is half the diagonal of the square cross-section, and d pushes the pivot farther
		// back at mid-turn, when a corner faces the viewer. For fw = 2 and ratio 0.5: angles =
		// -45, |sin(-90°)| = 1, delta ≈ 1.414, d ≈ 0.414·1.2 + 1 ≈ 1.50; at ratio 0 or 1 the sine
		// is 0 and d = 1.
		delta = FloatMath.sqrt(2)*fw*0.5f;
		float d = (float)Math.abs(Math.sin(2*angler))*(delta-fw*0.5f)*1.2f + fw*0.5f; 
        
		// Panel 0 starts as the front face, and panel 1 is pre-rotated 90 degrees and offset by
		// fw/2 to form the adjacent face; both then get the same turn and the same push back of 1
		// + d. Low nibbles outside 1 to 4 leave the matrices and darkness from the last frame.
		switch (mTransitionFlags & 0x0F) {
		case 1:
			
			mMatRevisionPos[0].identity(); 
			mMatRevisionPos[0].scale(fScaleX, fScaleY, 1);			
			mMatRevisionPos[0].pushTranslate(0, 0, fw*0.5f);
			mMatRevisionPos[0].pushRotate(angles, 0, 1, 0);
	        mMatRevisionPos[0].pushTranslate(0, 0, -1 - d);
	        mDarkness[0] = 1 - fr;
			mMatRevisionPos[1].identity(); 
			mMatRevisionPos[1].scale(fScaleX, fScaleY, 1);
			mMatRevisionPos[1].pushRotate(90, 0, 1, 0);
			mMatRevisionPos[1].pushTranslate(fw*0.5f, 0, 0);
			mMatRevisionPos[1].pushRotate(angles, 0, 1, 0);
	        mMatRevisionPos[1].pushTranslate(0, 0, -1 - d);
	        mDarkness[1] = fr;
			break;
		// Case 1 with every angle and the side offset negated, so the box turns the other way;
		// cases 3 and 4 repeat the pair about X with the side offset along Y.
		case 2:
			mMatRevisionPos[0].identity();
			mMatRevisionPos[0].scale(fScaleX, fScaleY, 1);
			mMatRevisionPos[0].pushTranslate(0, 0, fw*0.5f);
			mMatRevisionPos[0].pushRotate(-angles, 0, 1, 0);
	        mMatRevisionPos[0].pushTranslate(0, 0, -1 - d);
	        mDarkness[0] = 1 - fr;
	        
			mMatRevisionPos[1].identity();
			mMatRevisionPos[1].scale(fScaleX, fScaleY, 1);
			mMatRevisionPos[1].pushRotate(-90, 0, 1, 0);
			mMatRevisionPos[1].pushTranslate(-fw*0.5f, 0, 0);
			mMatRevisionPos[1].pushRotate(-angles, 0, 1, 0);
	        mMatRevisionPos[1].pushTranslate(0, 0, -1 - d);
	        mDarkness[1] = fr;
			break;
		case 3:
			mMatRevisionPos[0].identity();
			mMatRevisionPos[0].scale(fScaleX, fScaleY, 1);
			mMatRevisionPos[0].pushTranslate(0, 0, fw*0.5f);
			mMatRevisionPos[0].pushRotate(angles, 1, 0, 0);
	        mMatRevisionPos[0].pushTranslate(0, 0, -1 - d);
	        mDarkness[0] = 1 - fr;
			mMatRevisionPos[1].identity();
			mMatRevisionPos[1].scale(fScaleX, fScaleY, 1);
			mMatRevisionPos[1].pushRotate(90, 1, 0, 0);
			mMatRevisionPos[1].pushTranslate(0, -fw*0.5f, 0);
			mMatRevisionPos[1].pushRotate(angles, 1, 0, 0);
	        mMatRevisionPos[1].pushTranslate(0, 0, -1 - d);
	        mDarkness[1] = fr;
			break;
		case 4:
			mMatRevisionPos[0].identity();
			mMatRevisionPos[0].scale(fScaleX, fScaleY, 1);
			mMatRevisionPos[0].pushTranslate(0, 0, fw*0.5f);
			mMatRevisionPos[0].pushRotate(-angles, 1, 0, 0);
	        mMatRevisionPos[0].pushTranslate(0, 0, -1 - d);
	        mDarkness[0] = 1 - fr;
			mMatRevisionPos[1].identity();
			mMatRevisionPos[1].scale(fScaleX, fScaleY, 1);
			mMatRevisionPos[1].pushRotate(-90, 1, 0, 0);
			mMatRevisionPos[1].pushTranslate(0, fw*0.5f, 0);
			mMatRevisionPos[1].pushRotate(-angles, 1, 0, 0);
	        mMatRevisionPos[1].pushTranslate(0, 0, -1 - d);
	        mDarkness[1] = fr;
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
			// Linear filtering applies only when the ratio is exactly 0 or 1; nearest filtering
			// applies while the box moves.
			if (fr == 0 || fr == 1)	fType = GLES20.GL_LINEAR;
			else fType = GLES20.GL_NEAREST;			
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, fType);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, fType);
			
			Texture[] texture = {rTexturePrev, rTextureNext};
			
			// Darkness is switched on for both faces and off after the loop, so later draws with
			// this shader are not darkened.
			rShader.bindUniform(mUniformLocationUseDarkness, 1);
			
			for (int i=0;i<2;i++) {
				rShader.bindTexture(texture[i]);
				// A null texture sets UseColor, so that face is drawn without an image.
				rShader.bindUniform(mUniformLocationUseColor, texture[i] == null ? 1 : 0);
				rShader.bindTransformation(mTransformations[i], camera, null);
				rShader.bindUniform(mUniformLocationDarkness, mDarkness[i]);
				rMesh.render();
			}			
			rShader.bindUniform(mUniformLocationUseDarkness, 0);						
			rShader.endRender();
		}
	}

	/**
	 * Swaps the two textures and resets the animation with setBegin, ready for another turn.
	 */
	public void onFinishedAnimation() {
		swapTextures();		
		mAnimation.setBegin();
    }
}
