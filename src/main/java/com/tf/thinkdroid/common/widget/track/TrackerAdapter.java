package com.tf.thinkdroid.common.widget.track;

import android.graphics.RectF;

/**
 * Tells a tracker where a tracked shape lies on the view and applies what the user did to it.
 */
public interface TrackerAdapter {
    /** The shape's bounds in view coordinates. */
    RectF getShapeBounds(Object shape);

    /** The shape's rotation in degrees, as the tracker draws it. */
    float getShapeRotation(Object shape);

    boolean isRotatationChangeable(Object shape);

    /** The user moved or resized the shape from oldBounds to newBounds (view coordinates). */
    void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds);

    /** The user rotated the shape from oldDegrees to newDegrees. */
    void onRotationChanged(Object shape, float oldDegrees, float newDegrees);
}
