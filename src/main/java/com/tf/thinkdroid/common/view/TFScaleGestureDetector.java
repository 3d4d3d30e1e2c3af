package com.tf.thinkdroid.common.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The gesture detector of the editors and viewers: taps, double taps, scrolls, flings, long
 * presses and pinches from one stream of touch events.
 */
public class TFScaleGestureDetector extends CompositeGestureDetector {

  /** Hears every gesture the detector tells. */
  public interface OnTFScaleGestureListener extends GestureListener, GestureDetector.OnDoubleTapListener {
  }

  /** A listener that consumes nothing; subclasses override what they handle. */
  public static class TFSimpleOnScaleGestureListener extends GestureListenerAdapter implements OnTFScaleGestureListener {
  }

  public TFScaleGestureDetector(Context context, OnTFScaleGestureListener listener) {
    super(context, listener);
  }

  /** Hands the event on; true when a detector used it. */
  public boolean onTouchEvent(MotionEvent event) {
    return dispatchTouchEvent(event);
  }
}
