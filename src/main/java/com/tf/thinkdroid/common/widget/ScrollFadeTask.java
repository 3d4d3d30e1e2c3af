/*
 * Runnable that FastScroller posts to start the thumb fade. Its first run records a start time and
 * a 150 ms duration, sets fading and invalidates the view. computeAlpha then falls linearly from
 * 255 to 0, and FastScroller.draw reads it to animate each frame. When the alpha reaches 0, the
 * task or draw clears fading and hides the scroller.
 */
package com.tf.thinkdroid.common.widget;

import android.os.SystemClock;

/**
 * Runnable for rendering the fading scroller.
 */
public final class ScrollFadeTask implements Runnable {
    
    final FastScroller sw;
    
    boolean fading;
    
    long fadeStartTime;
    
    long fadeDuration;
    
    /**
     * Milliseconds after a scroll update or a drag release before the fade begins.
     */
    public static final long DEFAULT_INITIAL_DELAY = 1500;
    
    public static final long DEFAULT_FADE_DURATION = 150;
    
    public ScrollFadeTask(FastScroller scroller) {
        sw = scroller;
    }
    
    /**
     * For example, 75 ms into a 150 ms fade gives 255*75/150 = 127, so the alpha is 255 - 127 =
     * 128. Past the duration the result is 0, and when not fading it is 255.
     */
    final int computeAlpha() {
        if (!fading) {
            return 255;
        }
        long now = SystemClock.uptimeMillis();
        if (now > fadeStartTime + fadeDuration) {
            return 0;
        } else {
            return (int) (255L - 255L * 
                    (now - fadeStartTime) / fadeDuration);
        }
    }
    
    @Override
    public final void run() {
        // initialize if fading mode is false
        if (!fading) {
            fadeDuration = DEFAULT_FADE_DURATION;
            fadeStartTime = SystemClock.uptimeMillis();
            fading = true;
            sw.view.invalidate();
        }
        
        // Check is calculated alpha > 0, if true invalidate view
        if (computeAlpha() > 0) {
            int y = sw.thumbPosition;
            int viewWidth = sw.view.getWidth();
            sw.view.invalidate(viewWidth - sw.thumbWidth, y, viewWidth, sw.thumbHeight + y);
        } else {
            fading = false;
            sw.hide();
        }
    }
}
