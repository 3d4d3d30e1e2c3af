/*
 * Declares two motion-event callbacks, one for scrolling and one for touching, each returning a
 * boolean.
 */
package com.tf.thinkdroid.recognize;

import android.view.MotionEvent;

public interface ScrollTouchListener {
   boolean onScroll(MotionEvent event);

   boolean onTouch(MotionEvent event);
}
