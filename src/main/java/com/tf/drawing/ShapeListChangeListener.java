package com.tf.drawing;

/**
 * Listens to the changes of a list of shapes.
 */
public interface ShapeListChangeListener {
	void shapeListChanged(ShapeListChangeEvent e);
}
