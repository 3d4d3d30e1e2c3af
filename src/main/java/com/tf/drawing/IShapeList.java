/*
 * Shape collection with add, indexed get, remove reporting a boolean, size and the selected range.
 */
package com.tf.drawing;

public interface IShapeList {

    public void add(IShape shape);

    public IShape get(int index);

    public boolean remove(IShape shape);

    public ShapeRange rangeSelected();

    public int size();
}
