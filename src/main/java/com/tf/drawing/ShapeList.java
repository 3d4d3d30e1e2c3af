package com.tf.drawing;

/**
 * A list of shapes as the editors walk and change it: count, get, add and remove.
 */
public interface ShapeList {

	IShape getShape(int index);

	int size();

	int getShapeCount();

	void addShape(IShape shape);

	boolean removeShape(IShape shape);
}
