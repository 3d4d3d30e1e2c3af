/*
 * Base for full-screen transitions between a previous and a next texture, driven by one Animation.
 * initialize creates the Animation, so it must run before any start, drag or modify call; update
 * then advances it each frame and hands the direction-adjusted ratio to onUpdateAnimation for
 * subclasses. Texture changes and view resizes recompute a fit scale in ScaleValue, which
 * subclasses read through the relative-scale getters and onChangeScale.
 */
package com.lordedor.pansy3d.engine.model;

import android.graphics.Rect;
import android.util.Log;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;

public abstract class TransitionModel extends Model {

	/**
	 * Widths and heights come to 10 units here and 15 for the second plane.
	 */
	public static final int ACTIVEPLANE_WIDTH = Model.NEARPLANE_WIDTH * 5; 
	public static final int ACTIVEPLANE_HEIGHT = Model.NEARPLANE_HEIGHT * 5; 
	public static final int ACTIVEPLANE_WIDTH2 = ACTIVEPLANE_WIDTH * 3 /2;
	public static final int ACTIVEPLANE_HEIGHT2 = ACTIVEPLANE_HEIGHT * 3 /2;

    public static final int ACTIVEPLANE_Z = Model.NEARPLANE_Z -8 ;//-9;  
    	// x = WIDTH / -Z
    public static final int ACTIVEPLANE_Z2 = Model.NEARPLANE_Z  - 13; // -14
    
	protected Texture rTexture;
	protected Texture rTexturePrev;
	protected Texture rTextureNext;
	protected int mProgramObject;

	protected int	mUniformLocationTextureAlpha;	
	protected int mTransitionFlags; 
	protected ScaleValue mScaleValue = new ScaleValue();
	
	public class ScaleValue {	//Aspect Ratio Transition Model
		public float fScaleX;
		public float fScaleY;

		/**
		 * Fits the image to the screen by their H/V ratios: a relatively taller screen keeps full
		 * width, otherwise x shrinks. E.g. screen 0.5625 with image 0.75 gives x 0.75 and y
		 * 0.5625; screen 1.78 with image 0.75 gives x 1 and y 0.75. A zero ratio leaves the
		 * previous values.
		 */
		public void calcHVRatio(float fScreenHV, float fImgHV) {
			if(fImgHV == 0 || fScreenHV == 0)
				return;
			
		if(fScreenHV > fImgHV)  {
	            //화면이 더 세로가 길다 (화면 세, 이미지 가)
	            fScaleX = 1f;
	            
	        	if(fScreenHV >= 1.0f)
	        		fScaleY = fImgHV;
	        	else
	        		fScaleY = fImgHV/fScreenHV;
		} else {
	            fScaleX = fScreenHV / fImgHV;
	            fScaleY = fScreenHV;
	        }
	        
		}
	}
	
	public TransitionModel() {
		super();
		rTexture = null;
		
		mAnimation = null;
	}

	OnAnimationEventListener noOpListener = new OnAnimationEventListener() {};
	
	@Override
	public void initialize(int nWidth, int nHeight, Resource resource) {
		super.initialize(nWidth, nHeight, resource);
		mAnimation = new Animation();
	}
	/**
	 * Scale is recomputed, and onChangeScale called, only when the next texture's size differs
	 * from the one it replaces; a null texture counts as 0x0.
	 */
	public synchronized void setPrevNextTexture(Texture texPrev, Texture texNext) {
		int nWidthOld=0, nHeightOld=0, nWidthNew=0,nHeightNew=0;
		if( rTextureNext != null )
			nWidthOld = rTextureNext.getWidth();
		if( rTextureNext != null )
			nHeightOld = rTextureNext.getHeight();

		if( texNext != null )
			nWidthNew = texNext.getWidth();
		if( texNext != null )
			nHeightNew = texNext.getHeight();
		
		rTexturePrev = texPrev;
		rTextureNext = texNext;
		
		if( (nWidthOld != nWidthNew) || (nHeightOld != nHeightNew) ) {
			calcScale();
			onChangeScale();
		}
	}
	protected abstract void onChangeScale();
	protected void calcScale() {
		float fImgHV=0f;
		if(rTextureNext != null)
			fImgHV = (float)(rTextureNext.getHeight())/rTextureNext.getWidth();
		
		mScaleValue.calcHVRatio(this.mfHVratio, fImgHV);
	}
	
	public int getTextureWidth() {
		return rTextureNext == null ? 0 : rTextureNext.getWidth();
	}
	public int getTextureHeight() {
		return rTextureNext == null ? 0 : rTextureNext.getHeight();
	}
	/**
	 * Unlike calcScale, a resize fits against the previous texture.
	 */
	@Override
	protected void onResizeView(float mfHVratio) {
		super.onResizeView(mfHVratio);
		float fImgHV = 0f;
		if(rTexturePrev != null)
			fImgHV = (float)(rTexturePrev.getHeight())/rTexturePrev.getWidth();
		mScaleValue.calcHVRatio(this.mfHVratio, fImgHV);
	}
	@Override
	public float getRalativeScaleY() {
		return mScaleValue.fScaleY;
	}
	@Override
	public float getRalativeScaleX() {
		return mScaleValue.fScaleX;
	}
	
	/**
	 * E.g. a 1080x1920 screen with scale 1 and 0.75 gives a 1080x810 rect centred vertically, top
	 * 555 and bottom 1365; both sizes are multiplied by the screen width.
	 */
	public void getClipArea(Camera camera,Rect rect) {
		float width		= camera.getScreenWidth();
		float height	= camera.getScreenHeight();
		float rw = width * mScaleValue.fScaleX;
		float rh = width * mScaleValue.fScaleY;
		// centered on screen: (screen size - scaled size) / 2
		rect.left = (int)((width - rw ) / 2.0f );
		rect.right = (int)((width + rw ) / 2.0f );
		rect.top = (int)((height - rh) / 2.0f );
		rect.bottom = (int)((height + rh) / 2.0f );
	}
	
	@Override
	public void update(float fDelta) {
		super.update(fDelta);
		if(mAnimation != null) {
			mAnimation.update(fDelta);
			onUpdateAnimation(mAnimation.getRatio());
		}
	}
	public void LogState(String text) {
		float fRatio = getAnimationRatio();
		int nState = mAnimation.getState();
        	Log.i("ani","["+text+"]"+"State=" + nState + ", prev=" + rTexturePrev + ", next=" + rTextureNext + ", ratio=" + fRatio);
	}
	///////////////////////////////////////////////////////////////////////////////////
    /// Animation
    ///////////////////////////////////////////////////////////////////////////////////
	
	protected Animation mAnimation;

    
    protected void onUpdateAnimation(float ratio) {
    }

	/**
	 * The listener is placed on the Animation directly and replaces any earlier one.
	 */
	public void startAnimation(float fTimeMilliSec, int nFlags, boolean bReverse, OnAnimationEventListener listener) {
		mTransitionFlags = nFlags;
		if( mAnimation == null) {
		}
		mAnimation.mOnEventListener = listener;
		mAnimation.start(fTimeMilliSec, bReverse);
	}
	/**
	 * Changes direction without starting the timer; the ratio stays where it is.
	 */
	public void startDragging( int nFlags, boolean bReverse) {
		mTransitionFlags = nFlags;
		mAnimation.mbReverse = bReverse;
	} 
	/**
	 * Only a playing animation is stopped. setBegin returns it to STATE_NONE and zero ratio, but
	 * the finishing flag set by stop stays, so the next update still calls onFinished and sets the
	 * final state.
	 */
	public void stopAnimation() {
		if( mAnimation != null) {
			if( mAnimation.getState() == Animation.STATE_PLAY) {
				mAnimation.stop();
				mAnimation.setBegin();
			}
		}
	}
	
	public float getAnimationRatio() {
		return mAnimation == null ? 0f : mAnimation.getRatio();
	}
	
	public void onFinishedAnimation() {
	}
	public void onStoppedAnimation() {
	}
	   
	public void swapTextures() {
		Texture temp = rTexturePrev;
		rTexturePrev = rTextureNext;
		rTextureNext = temp;
	}
	
	/**
	 * In ratio-modify mode this reports false whatever the state.
	 */
	public boolean isPalying() {
		return mAnimation.mMode == Animation.MODE_MODIFY_RATIO ? false : mAnimation.getState() == Animation.STATE_PLAY;
	}
	public void setAnimationBegin(){}
	
	public void setAnimationRatio(float ratio) {
		mAnimation.setRatio(ratio);
	}
	/**
	 * After this, setAnimationRatio takes effect and a later start resumes from that ratio; this
	 * class never sets the mode back.
	 */
	public void startModifyMode( boolean bReverse) {
		mAnimation.setMode(Animation.MODE_MODIFY_RATIO);
		mAnimation.mbReverse = bReverse;
		
	}
}
