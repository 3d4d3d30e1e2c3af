/*
 * Turns gestures on the drawer handle into drawer state by writing directly to ShowSlidingDrawer's
 * package fields. A down moves READY to READY_TO_ANIMATE and makes hidden content visible. A
 * scroll sets TRACKING and clamps the finger offset into mTrackX/mTrackY. A fling sets MOVING and
 * records the velocity. A fling or a tap posts runAnimation, which settles the final state.
 */
package com.tf.thinkdroid.show.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class DrawerOnGestureListener implements GestureDetector.OnGestureListener {
	
	/**
	 * Running total of finger movement since the down. Scroll distances are incremental (previous
	 * minus current), so subtracting them accumulates the motion.
	 */
	float scrollX = 0;
	float scrollY = 0;
	
	private final ShowSlidingDrawer showSlidingDrawer;
	
	DrawerOnGestureListener(ShowSlidingDrawer showSlidingDrawer){
		this.showSlidingDrawer = showSlidingDrawer;
	}
	
	public void setScroll(int initScrollX, int initScrollY){
		scrollX = initScrollX;
		scrollY = initScrollY;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		boolean result = false;
		
		// Reset on every down; the handle's touch listener seeds the real start through setScroll
		// on the next event.
		scrollX = scrollY = 0;
		
		// A down arriving in any other state is not claimed and leaves the state unchanged.
		if (this.showSlidingDrawer.mState == State.READY) {
			this.showSlidingDrawer.mState = State.READY_TO_ANIMATE;
			// Records whether the content was visible when the gesture began; runAnimation and
			// postProcess treat this as the starting state.
			this.showSlidingDrawer.mIsOpen = this.showSlidingDrawer.mContent.getVisibility() == View.VISIBLE;
	
			if (!this.showSlidingDrawer.mIsOpen) {
				this.showSlidingDrawer.mContent.setVisibility(View.VISIBLE);
				this.showSlidingDrawer.mHandle.setBackgroundDrawable(null);
			} 
			result = true;
		}

		return result;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		this.showSlidingDrawer.mState = State.MOVING;
		// Keeps only the velocity along the drawer's axis.
		this.showSlidingDrawer.mVelocity = (this.showSlidingDrawer.mOrientation == ShowSlidingDrawer.VERTICAL) ? velocityY : velocityX;
		this.showSlidingDrawer.post(this.showSlidingDrawer.runAnimation);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) {
		this.showSlidingDrawer.mState = State.TRACKING;
		float tmpX = 0, tmpY = 0;
		
		if(this.showSlidingDrawer.mOrientation == ShowSlidingDrawer.VERTICAL){
			// Example: a closed BOTTOM drawer 400 high is seeded with scrollY 400. Dragging up 100
			// px makes scrollY 300, which is clamped into 0..400 and gives tmpY 300.
			scrollY -= distanceY;
			
			if(this.showSlidingDrawer.mPosition == ShowSlidingDrawer.TOP){				
				// A TOP drawer moves between -height (hidden) and 0 (fully shown).
				tmpY = this.showSlidingDrawer.ensureRange(scrollY, -this.showSlidingDrawer.mContentHeight, 0);
			} else {					
				tmpY = this.showSlidingDrawer.ensureRange(scrollY, 0, this.showSlidingDrawer.mContentHeight);
			}
		} else {
			scrollX -= distanceX;
			
			if(this.showSlidingDrawer.mPosition == ShowSlidingDrawer.LEFT){
				tmpX = this.showSlidingDrawer.ensureRange(scrollX, -this.showSlidingDrawer.mContentWidth, 0);
			} else {
				tmpX = this.showSlidingDrawer.ensureRange(scrollX, 0, this.showSlidingDrawer.mContentWidth);
			}
		}		

		// Redraws only when the clamped offset changes, so dragging past either end causes no
		// repaint.
		if(tmpX != this.showSlidingDrawer.mTrackX || tmpY != this.showSlidingDrawer.mTrackY){
			this.showSlidingDrawer.mTrackX = tmpX;
			this.showSlidingDrawer.mTrackY = tmpY;
			
			this.showSlidingDrawer.invalidate();
		}
				
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The state is still READY_TO_ANIMATE here, so runAnimation animates the full distance
		// based on mIsOpen alone.
		this.showSlidingDrawer.post(this.showSlidingDrawer.runAnimation);
		return true;
	}
	
}
