/*
 * Ends the drawer's animation cycle: the start marks ANIMATING, and the end returns to READY, then
 * runs postProcess to swap the handle and notify listeners.
 */
package com.tf.thinkdroid.show.common.widget;

import android.view.View;
import android.view.animation.Animation;

final class SSDAnimationListener implements Animation.AnimationListener {

	private final ShowSlidingDrawer showSlidingDrawer;
	
	SSDAnimationListener(ShowSlidingDrawer showSlidingDrawer){
		this.showSlidingDrawer = showSlidingDrawer;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		this.showSlidingDrawer.mState = State.READY;
		
		// Content that was open at gesture start is hidden only now, so it stays visible while
		// sliding closed.
		if (this.showSlidingDrawer.mIsOpen) {
			this.showSlidingDrawer.mContent.setVisibility(View.GONE);
		}
		
		this.showSlidingDrawer.postProcess();
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.showSlidingDrawer.mState = State.ANIMATING;
		
	}
	
}
