/*
 * Shape container contract: lookup by long id, the background shape, the shape list, shape
 * creation by type, an id counter, and the group container.
 */
package com.tf.drawing;

public interface IDrawingContainer {
    public IShape findShape(long pID);

    public IShape getBackground();

    public int getLastShapeID();

    IShape create(int shapeType, boolean isTempDrawingCall, boolean isGroupShape);
    public IShapeList getShapeList();
    public long increaseLastShapeID();

    public IDrawingGroupContainer getDrawingGroupContainer();
}
