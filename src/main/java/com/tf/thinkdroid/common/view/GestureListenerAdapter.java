package com.tf.thinkdroid.common.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A gesture and double-tap listener that consumes nothing; subclasses override what they handle.
 */
public class GestureListenerAdapter implements GestureListener, GestureDetector.OnDoubleTapListener {

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    return false;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    return false;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }
}
