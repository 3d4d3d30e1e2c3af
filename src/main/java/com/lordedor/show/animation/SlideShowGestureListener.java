package com.lordedor.show.animation;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The gestures of the slide show view: a tap plays the next effect or goes to the next slide, a
 * horizontal swipe goes to the next or the previous slide.
 */
final class SlideShowGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SlideShowView view;

    SlideShowGestureListener(SlideShowView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        view.tap();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            view.onFling(velocityX);
            return true;
        }
        return false;
    }
}
