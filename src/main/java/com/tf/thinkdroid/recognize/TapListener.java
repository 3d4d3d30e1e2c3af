/*
 * Declares a double-tap callback that takes the motion event and returns a boolean.
 */
package com.tf.thinkdroid.recognize;

import android.view.MotionEvent;

public interface TapListener {
   boolean onDoubleTap(MotionEvent event);
}
