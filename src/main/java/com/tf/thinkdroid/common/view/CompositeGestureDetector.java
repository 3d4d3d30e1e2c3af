package com.tf.thinkdroid.common.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Tells one-finger gestures and two-finger pinches apart in one stream of touch events: every
 * event goes to the scale detector; while no pinch is in progress it also goes to the gesture
 * detector, so a pinch does not scroll or tap.
 */
public class CompositeGestureDetector {

  private final GestureDetector gestureDetector;
  private final ScaleGestureDetector scaleDetector;

  public CompositeGestureDetector(Context context, GestureListener listener) {
    gestureDetector = new GestureDetector(context, listener);
    scaleDetector = new ScaleGestureDetector(context, listener);
    if (listener instanceof GestureDetector.OnDoubleTapListener) {
      gestureDetector.setOnDoubleTapListener((GestureDetector.OnDoubleTapListener) listener);
    }
  }

  public void setDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
    gestureDetector.setOnDoubleTapListener(listener);
  }

  /** Hands the event on; true when a detector used it. */
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean handled = scaleDetector.onTouchEvent(event);
    if (!scaleDetector.isInProgress() && event.getPointerCount() < 2) {
      handled |= gestureDetector.onTouchEvent(event);
    }
    return handled;
  }

  public boolean isInProgress() {
    return scaleDetector.isInProgress();
  }
}
