package com.tf.thinkdroid.show;

import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.tf.thinkdroid.show.widget.SlideContainer;

class SlideAnimationListener implements Animation.AnimationListener {
	
	/**
	 * 애니메이션 동안 배경 드로잉을 끄고 켤 화면이다.
	*/
	FrameLayout screen = null;
	
	public SlideAnimationListener(FrameLayout screen) {		
		this.screen = screen;
	}
	
	/**
	 * Animation 시작할때 등록해 놨던 드로잉도 중지 시킨다.
	*/
	public void onAnimationStart(Animation animation) {
		// Background drawing is turned off only for a SlideContainer, and turned back on at the
		// end.
		if(screen instanceof SlideContainer) {
			((SlideContainer) screen).setBackgroundDraw(false);
			screen.invalidate();
		}
	}
	
	/**
	 * Animation이 끝날때 등록해 놨던 드로잉도 다시 켜준다.
	*/
	public void onAnimationEnd(Animation animation) {
		if(screen instanceof SlideContainer) {
			((SlideContainer) screen).setBackgroundDraw(true);
			screen.invalidate();
		}
	}
	//method stub only
	public void onAnimationRepeat(Animation animation) {
	}	
}
