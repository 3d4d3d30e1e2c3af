/*
 * Contract giving shape lookup by id, the picture store and drawing containers by index.
 */
package com.tf.drawing;

public interface IDrawingGroupContainer {
    IShape findShape(long pID);
    IBlipStore getBlipStore();
    IDrawingContainer getDrawingContainer(int index);
}
