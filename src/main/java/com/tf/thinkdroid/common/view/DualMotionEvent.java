package com.tf.thinkdroid.common.view;

import android.view.MotionEvent;

/**
 * Where the first two fingers of a touch event are.
 */
public class DualMotionEvent {

  public final float x0;
  public final float y0;
  public final float x1;
  public final float y1;

  public DualMotionEvent(MotionEvent event) {
    x0 = event.getX(0);
    y0 = event.getY(0);
    x1 = event.getX(1);
    y1 = event.getY(1);
  }

  /** The distance between the two fingers. */
  public float getDistance() {
    return (float) Math.hypot(x1 - x0, y1 - y0);
  }
}
