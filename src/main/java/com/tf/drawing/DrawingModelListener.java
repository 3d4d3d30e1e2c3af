package com.tf.drawing;

/**
 * Listens to the property changes of shapes.
 */
public interface DrawingModelListener {
	void modelChanged(DrawingModelEvent e);
}
