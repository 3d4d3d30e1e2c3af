package com.tf.drawing;

import java.awt.Rectangle;

/**
 * Bounds that give the shape's rectangle by themselves.
 */
public interface ShapeRectBounds extends ShapeBounds {
	Rectangle getRectangle(IShape shape);
}
