package com.tf.thinkdroid.common.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells one-finger gestures (through a GestureDetector) from a two-finger pinch: when a second
 * finger comes down the pinch starts, each move reports the fingers against where they started,
 * and lifting a finger ends it.
 */
public class DualGestureDetector {

  /** Hears the one-finger gestures and the pinch. */
  public interface OnDualGestureListener extends GestureDetector.OnGestureListener {

    boolean onPinchStart(DualMotionEvent start);

    boolean onPinch(DualMotionEvent start, DualMotionEvent current);

    boolean onPinchEnd(DualMotionEvent start, DualMotionEvent last);
  }

  private final GestureDetector detector;
  private final OnDualGestureListener listener;
  private DualMotionEvent pinchStart;
  private DualMotionEvent pinchLast;

  public DualGestureDetector(Context context, OnDualGestureListener listener) {
    this.listener = listener;
    detector = new GestureDetector(context, listener);
  }

  public void setIsLongpressEnabled(boolean enabled) {
    detector.setIsLongpressEnabled(enabled);
  }

  /** Hands the event on; true when it was used. */
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    if (pinchStart == null) {
      if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
        pinchStart = new DualMotionEvent(event);
        pinchLast = pinchStart;
        return listener.onPinchStart(pinchStart);
      }
      return detector.onTouchEvent(event);
    }
    if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
      pinchLast = new DualMotionEvent(event);
      return listener.onPinch(pinchStart, pinchLast);
    }
    if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
        || action == MotionEvent.ACTION_CANCEL) {
      DualMotionEvent start = pinchStart;
      pinchStart = null;
      return listener.onPinchEnd(start, pinchLast);
    }
    return true;
  }
}
