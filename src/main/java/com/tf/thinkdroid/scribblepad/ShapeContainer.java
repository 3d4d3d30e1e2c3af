package com.tf.thinkdroid.scribblepad;

/**
 * A pad that holds scribble shapes and can find the one at a point.
 */
public interface ShapeContainer {

    /** Returns the shape at (x, y), or null when none is there. */
    ScribbleShape findShapeByCoordination(float x, float y);
}
