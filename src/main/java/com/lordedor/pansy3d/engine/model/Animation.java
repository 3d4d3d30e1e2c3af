/*
 * Tracks one timed transition as a progress ratio from 0 to 1, advanced by update with frame
 * deltas and read through getRatio or getGaussianRatio, both of which mirror it when reversed.
 * start arms the timer, stop asks update to finish, and the listener hears of the end on a later
 * update. In ratio-modify mode the ratio is set from outside and start resumes the timer from that
 * point.
 */
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.smooth.Gaussian;

public class Animation {
	public static final int MODE_NONE = 0;
	public static final int MODE_MODIFY_RATIO = 1;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_PLAY = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_STOPPED = 3;
	
	public static final int EVENT_ANIMATION_ENDPLAY = 1;
	
	protected OnAnimationEventListener mOnEventListener;
	protected float mfTimeLength;
	protected float mfElapse;
	protected float mfAniRatio;
	protected int mnState;
	protected int mMode = MODE_NONE;
	
	protected boolean mbReverse = false;
	
	public Animation() {
	}

	/**
	 * Reverse play reuses the forward ratio mirrored, e.g. a stored 0.3 reads as 0.7.
	 */
	public float getRatio() {
		return mbReverse ? (1f - mfAniRatio) : mfAniRatio;
	}
	/**
	 * The raw forward ratio goes through Gaussian.getRatio before mirroring, not after.
	 */
	public float getGaussianRatio() {
		float ratio = Gaussian.getRatio(mfAniRatio);
		if(mbReverse)
			ratio = 1.0f -ratio;
		return ratio;
	}
	
	public void setEventListener(OnAnimationEventListener listener) {
		mOnEventListener = listener;
	}

	public void setBegin() {
		mfAniRatio = 0f;
		mfTimeLength = 0f;
		mfElapse = 0f;
		mnState = STATE_NONE;
	}
	/**
	 * In ratio-modify mode the elapsed time resumes from the current ratio, e.g. ratio 0.4 with
	 * 500 gives 200, so play continues from 40%; a ratio outside 0..1 keeps the old elapsed time.
	 * Otherwise play restarts from zero.
	 */
	public void start(float fTimeMilliSec, boolean bReverse) {
		
		if( mnState == STATE_PLAY) {
			// restarting while playing needs no special handling
		}
		
		if( mMode == MODE_MODIFY_RATIO) {
			if( !bReverse) {
				if( mfAniRatio >= 0f && mfAniRatio <=1.0f) {
					mfElapse = mfAniRatio * fTimeMilliSec;
				}
				// else only play for the mfElapse
			} else {
				if( mfAniRatio >=0f && mfAniRatio <=1.0f) {
					mfElapse = mfAniRatio *  fTimeMilliSec;
				}
			}
			
		} else {
			mfAniRatio = 0f;
			mfElapse = 0f;
		}
			mfTimeLength = fTimeMilliSec;
			mnState = STATE_PLAY;
			mbReverse = bReverse;
	}
	boolean bFinishing = false;
	boolean bStopping = false;
	public void stop() {
		bFinishing = true;
	}
	/**
	 * Deltas above 0.1 count as zero. The ratio is taken before the delta is added, so it lags one
	 * step; once it passes 1 it is clamped and finishing is flagged, so onFinished fires on the
	 * next call, leaving STATE_FINISHED, or STATE_NONE when reversed.
	 */
	public void update(float fDelta) {
		if( fDelta > 0.1f)
			fDelta = 0f;
		
		if( bFinishing) {
			mnState = mbReverse ? STATE_NONE : STATE_FINISHED;
			bFinishing = false;
			if(mOnEventListener != null)
				mOnEventListener.onFinished();
		}
		
		if( bStopping) {
			mnState = STATE_STOPPED;
			bStopping = false;
			if(mOnEventListener != null)
				mOnEventListener.onStopped();
		}
		
		if( mnState == STATE_PLAY) {
			mfAniRatio = mfElapse / mfTimeLength;
			if( mfAniRatio > 1.0f) {
				mfAniRatio = 1.0f;
				bFinishing = true;
			}
			mfElapse += fDelta;
		}
	}

	public int getState() {
		return mnState;
	}
	public float getTimeLength() {
		return mfTimeLength;
	}
	public boolean isReverse() {
		return mbReverse;
	}
	
	public void setMode( int nMode) {
		mMode = nMode;
	}
	public void setRatio( float ratio) {
		if( mMode == MODE_MODIFY_RATIO)
			mfAniRatio = ratio;
	}
	
}
