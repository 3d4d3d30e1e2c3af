/*
 * Declares the one callback through which a recognised shape reaches its listener, with its type,
 * position, size, angle and points.
 */
package com.tf.thinkdroid.recognize.shape;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants;

import java.util.ArrayList;
import java.util.List;

/** Told the shape a stroke was recognised as. */
public interface ShapeListener {
    void onShapeRecognized(String result, List candidates, Constants._ShapeType type, PointF center, float halfHeight,
            float halfWidth, float angle, int index, ArrayList points, boolean finished);
}
