package com.tf.drawing;

import java.awt.Rectangle;

/**
 * Bounds that can be turned into a rectangle for the given shape.
 */
public interface RectConvertible {
	Rectangle toRectangle(IShape shape);
}
