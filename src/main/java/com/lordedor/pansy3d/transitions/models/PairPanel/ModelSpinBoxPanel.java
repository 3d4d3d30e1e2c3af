/*
 * Animates a box that spins about the Y or X axis, with the previous texture on one face and the
 * next on another. initialize wraps one editable CsMatrix in each of four Transformations. update
 * rewrites those matrices and each face's darkness from the animation ratio, and render draws the
 * faces through them, so update must run before render for the current ratio to show. The low four
 * bits of mTransitionFlags pick the layout: 1 and 2 spin about Y, 3 and 4 about X, and only 1
 * builds and draws all four faces.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import android.util.FloatMath;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

public class ModelSpinBoxPanel extends ModelPairPanel{
	int mUniformLocationUseDarkness ;
	int mUniformLocationDarkness ;
	/**
	 * Per-face matrices, each pushed onto its Transformation's stack right after the stack is
	 * cleared, so update can move a face by editing the matrix alone.
	 */
	private CsMatrix [] mMatRevisionPos = new CsMatrix[4];
	/**
	 * Darkness per face, sent to the Darkness uniform; every face starts at 1 until the first
	 * update.
	 */
	float [] mDarkness = {1f,1f,1f,1f};
	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource){
		super.initialize(nScreenWidth, nScreenHeight, resource);
		rShader = resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);
		rMesh = resource.meshManager.getMesh("solidhasnormalshape");
		mTransformations = new Transformation[4];
		for(int i = 0; i < 4;i++){
			mTransformations[i]=new Transformation();			
			mTransformations[i].matrixStackClear();
			mMatRevisionPos[i] = new CsMatrix();
			mTransformations[i].matrixStackPushCustom(mMatRevisionPos[i]);
		}
		
		mUniformLocationUseDarkness = rShader.getUniformLocation("UseDarkness");
		mUniformLocationDarkness = rShader.getUniformLocation("Darkness");

	}
	@Override
	protected void onChangeScale(){

	}
	
	@Override
	public void update(float timeDelta) { 
		float fScaleX = getRalativeScaleX();
		float fScaleY = getRalativeScaleY();
		super.update(timeDelta);
		// Edge length of the box in model units: twice the relative scale across the spin, X for
		// flags 1 and 2, Y for 3 and 4; other values keep the X width.
		float WW = 2*fScaleX;
		if(mTransitionFlags==1 ||mTransitionFlags==2){
			WW=2*fScaleX;
		}
		else if(mTransitionFlags==3 ||mTransitionFlags==4){
			WW=2*fScaleY;
		}
		
		
		float r = getAnimationRatio();
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// Seven quarter turns over the animation, so at r=1 theta is -630 degrees, a multiple of
		// 90, and a face ends square to the camera.
		float theta = -r*90*7;
		float rad = (float)(theta/180*Math.PI);
		
	      // Half the diagonal of the square cross-section, how far a corner reaches from the spin
	      // axis.
	      float l = FloatMath.sqrt(2)*WW*0.5f;
	      // pull the box back so its corners stay clear of the camera while spinning
	      float h = (Math.abs((float)Math.sin(2*rad))*(l-WW*0.5f)*1.2f) + WW*0.5f;
	      

	      // Extra pull-back that is 0 at both ends and peaks at 4 mid-way. With WW=2 and r=0.5,
	      // sin(2*rad)=sin(-630 deg)=1, so h is about 0.414*1.2+1=1.50 before this line and 5.50
	      // after.
	      h+=(float)Math.sin(r*Math.PI)*2*2;
	      
		// Any value outside 1..4 leaves the matrices and darkness from the last update in place.
		int nDirection = (mTransitionFlags&0x0000000F);
		switch(nDirection){
			case 1:{ 
				// Each face sits half an edge from the axis, turns by the shared theta, then moves
				// back by 1+h; faces 0 and 2 fade from 1 to 0 while faces 1 and 3 go from 0 to 1.
				mMatRevisionPos[0].identity();
				mMatRevisionPos[0].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[0].pushTranslate(0, 0,(WW*0.5f));
				mMatRevisionPos[0].pushRotate(theta,0,1,0);
				mMatRevisionPos[0].pushTranslate(0, 0, -1-h);
				
				mDarkness[0] = 1-r;
			
				mMatRevisionPos[1].identity();
				mMatRevisionPos[1].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[1].pushRotate(90,0,1,0);
				mMatRevisionPos[1].pushTranslate((WW*0.5f), 0,0);
				
				mMatRevisionPos[1].pushRotate(theta,0,1,0);
				mMatRevisionPos[1].pushTranslate(0, 0, -1-h);
				
				mDarkness[1] = r;
				
				mMatRevisionPos[2].identity();
				mMatRevisionPos[2].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[2].pushRotate(180,0,1,0);
				mMatRevisionPos[2].pushTranslate(0, 0,-(WW*0.5f));
				mMatRevisionPos[2].pushRotate(theta,0,1,0);
				mMatRevisionPos[2].pushTranslate(0, 0, -1-h);
				
				mDarkness[2] = 1-r;
			
			
				mMatRevisionPos[3].identity();
				mMatRevisionPos[3].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[3].pushRotate(-90,0,1,0);
				mMatRevisionPos[3].pushTranslate(-(WW*0.5f), 0,0);
				mMatRevisionPos[3].pushRotate(theta,0,1,0);
				mMatRevisionPos[3].pushTranslate(0, 0, -1-h);
				
				mDarkness[3] = r;
				
			}break;
			case 2:{
				// Like case 1 with the spin reversed and only two faces, the second mirrored to
				// -90 degrees and -x.
				mMatRevisionPos[0].identity();
				mMatRevisionPos[0].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[0].pushTranslate(0, 0,(WW*0.5f));
				mMatRevisionPos[0].pushRotate(-theta,0,1,0);
				mMatRevisionPos[0].pushTranslate(0, 0, -1-h);
				
				mDarkness[0] = 1-r;
			
				
				mMatRevisionPos[1].identity();
				mMatRevisionPos[1].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[1].pushRotate(-90,0,1,0);
				mMatRevisionPos[1].pushTranslate(-(WW*0.5f), 0,0);
				mMatRevisionPos[1].pushRotate(-theta,0,1,0);
				mMatRevisionPos[1].pushTranslate(0, 0, -1-h);
				
				mDarkness[1] = r;
			}break;
			case 3:{
				
				// Spin about X, with the second face turned 90 degrees about X and offset along
				// -y.
				mMatRevisionPos[0].identity();
				mMatRevisionPos[0].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[0].pushTranslate(0, 0,(WW*0.5f));
				mMatRevisionPos[0].pushRotate(theta,1,0,0);
				mMatRevisionPos[0].pushTranslate(0, 0, -1-h);
				
				mDarkness[0] = 1-r;
			
				mMatRevisionPos[1].identity();
				mMatRevisionPos[1].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[1].pushRotate(90,1,0,0);
				mMatRevisionPos[1].pushTranslate(0, -(WW*0.5f),0);
				mMatRevisionPos[1].pushRotate(theta,1,0,0);
				mMatRevisionPos[1].pushTranslate(0, 0, -1-h);
				
				mDarkness[1] = r;
			}break;
			case 4:{
				// Mirror of case 3: reversed spin, second face at -90 degrees and +y.
				mMatRevisionPos[0].identity();
				mMatRevisionPos[0].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[0].pushTranslate(0, 0,(WW*0.5f));
				mMatRevisionPos[0].pushRotate(-theta,1,0,0);
				mMatRevisionPos[0].pushTranslate(0, 0, -1-h);
				
				mDarkness[0] = 1-r;
			
				mMatRevisionPos[1].identity();
				mMatRevisionPos[1].scale(fScaleX,fScaleY,1);
				mMatRevisionPos[1].pushRotate(-90,1,0,0);
				mMatRevisionPos[1].pushTranslate(0, (WW*0.5f),0);
				mMatRevisionPos[1].pushRotate(-theta,1,0,0);
				mMatRevisionPos[1].pushTranslate(0, 0, -1-h);
				
				mDarkness[1] = r;
			}break;
		
		}
	}

	@Override
	public void render(Camera camera) { 
		if(rShader == null || rMesh == null)
			return;
		
		rShader.beginRender();
		rShader.bindMesh(rMesh);
		rShader.bindUniform(mUniformLocationTextureAlpha, 1f);
		float r = getAnimationRatio();
		// Nearest filtering while the box moves, linear only when the ratio is exactly 0 or 1;
		// glTexParameterf acts on the texture bound at this point.
		int nLinearFilter = GLES20.GL_NEAREST;		
		if (r == 0 || r == 1) nLinearFilter = GLES20.GL_LINEAR;
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, nLinearFilter);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, nLinearFilter);	
		
		Texture[] textures = {rTexturePrev,rTextureNext};
		for (int i = 0; i < 2; i++) {
			rShader.bindTexture(textures[i]);
			rShader.bindTransformation(mTransformations[i], camera,null);  
			rShader.bindUniform(mUniformLocationDarkness, mDarkness[i]);
			rMesh.render();
		}
		// The loop condition adds faces 2 and 3 only for direction 1, reusing prev and next on the
		// far sides of the box.
		for (int i = 0; (mTransitionFlags&0x0000000F) == 1 && i < 2; i++) {
			rShader.bindTexture(textures[i]);
			rShader.bindTransformation(mTransformations[i+2], camera,null); 
			rShader.bindUniform(mUniformLocationDarkness, mDarkness[i+2]);
			rMesh.render();

		}
		
		rShader.bindUniform(mUniformLocationUseDarkness, 0);
		rShader.endRender(); 
	}
	
	
	@Override
	public void onFinishedAnimation() {
		// Swaps the prev and next textures, then rewinds the animation to its start.
		swapTextures();
		mAnimation.setBegin();
	}
}
