package com.tf.drawing;

/**
 * A collection of shapes made for an action (a range of new or selected shapes): the
 * {@link ShapeCollection} that {@link ShapeRange} is.
 */
public interface IShapeCollection extends ShapeCollection {
}
