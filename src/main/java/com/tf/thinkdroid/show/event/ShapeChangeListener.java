package com.tf.thinkdroid.show.event;

/**
 * Receives the changes of shapes on a slide.
 */
public interface ShapeChangeListener {
	void shapeChanged(ShapeChangeEvent e);
}
