package com.tf.thinkdroid.common.widget.track;

import android.graphics.RectF;

/**
 * The tracker adapter interface which communicates with the tracked object
 * 
 */
public interface ShapeAdapter {
    
    /**
     * Finds the shape which contains the cross-point between the specified x, y point and shape's area
     * @param x
     * @param y
     * @return the found shape
     */
    Object findShapeAt(float x, float y);
    
    /**
     * Returns the specified shape's bounds. 
     * The bounds don't include the shape's rotation, it returns just the normal bounds.
     * @param shape
     * @return the shape's bounds
     */
    RectF getShapeBounds(Object shape);
    
    /**
     * Returns the specified shape's rotation
     * @param shape
     * @return the shape's rotation angle in degree from 0º to 360º, clockwise.
     */
    float getShapeRotation(Object shape);
    
    /**
     * Determines whether the specified shape's rotation is changeable
     * @param shape
     * @return true if the shape's track can be rotated
     */
    boolean isRotatationChangeable(Object shape);
    
    /**
     * This is called when the all tracker operations have been finished.
     * @param shape
     * @param oldBounds
     * @param newBounds
     */
    void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds);

    /**
     * This is called when the all tracker operations have been finished.
     * @param shape
     * @param oldRotation
     * @param newRotation
     */
    void onRotationChanged(Object shape, float oldRotation, float newRotation);
    
}
