/*
 * Keeps a SlideContainer's animationFinished flag in step with an animation, clearing it on start
 * and setting it on end, and invalidates the container each time so it redraws in the new state. A
 * container of any other FrameLayout type, or a null one, is left untouched.
 */
package com.tf.thinkdroid.show;

import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.tf.thinkdroid.show.widget.SlideContainer;

/**
 * 애니메이션 시작과 끝에 SlideContainer의 상태를 갱신하는 콜백입니다.
 */
final class ContainerAnimationListener implements Animation.AnimationListener {

    /**
     * 대상 컨테이너입니다.
     */
    FrameLayout container = null;

    /**
     * 생성자
     * @param cont
     *          SlideContainer
     */
    public ContainerAnimationListener(FrameLayout cont) {
        this.container = cont;
    }
    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The flag exists only on SlideContainer, so for a plain FrameLayout or a null container
        // this callback does nothing.
        if(this.container instanceof SlideContainer) {
            ((SlideContainer)this.container).animationFinished = true;
            // Invalidate so the container redraws now that the animation is over.
            this.container.invalidate();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationStart(final Animation animation) {
        // Cleared before the first frame, so any redraw during the animation sees it as still
        // running.
        if(this.container instanceof SlideContainer) {
            ((SlideContainer)this.container).animationFinished = false;
            this.container.invalidate();
        }
    }
}
