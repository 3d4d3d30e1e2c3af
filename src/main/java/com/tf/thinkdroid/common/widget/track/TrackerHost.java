package com.tf.thinkdroid.common.widget.track;

import com.tf.drawing.ShapeCollection;

import java.util.ArrayList;

/**
 * The view that hosts a tracker: finds the shape under a touch and applies changes made to a
 * range of shapes (frames index for index with the shapes).
 */
public interface TrackerHost extends TrackerAdapter {
    /** The shape at the view position, or null. */
    Object findShapeAt(float x, float y);

    void applyResize(ShapeCollection shapes, ArrayList oldRects, ArrayList newRects);

    /** Hook for hosts that apply a rotation of a range themselves. */
    default void applyRotation(ShapeCollection shapes, ArrayList oldRotations, ArrayList newRotations) {
    }

    /** Hook for hosts that apply a move of a range themselves. */
    default void applyMove(ShapeCollection shapes, ArrayList oldRects, ArrayList newRects) {
    }
}
