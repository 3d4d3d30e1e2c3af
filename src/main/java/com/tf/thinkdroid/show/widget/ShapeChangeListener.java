/*
 * Callback receiving the shapes ShapeTracker has just resized or rotated.
 */
package com.tf.thinkdroid.show.widget;

import com.tf.drawing.ShapeCollection;

public interface ShapeChangeListener {
    void onShapesChanged(ShapeCollection shapes);
}
