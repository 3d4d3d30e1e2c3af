package com.tf.thinkdroid.common.view;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

/**
 * Hears the one-finger gestures (press, tap, scroll, fling, long press) and the two-finger
 * pinch of a {@link CompositeGestureDetector}.
 */
public interface GestureListener extends GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
}
