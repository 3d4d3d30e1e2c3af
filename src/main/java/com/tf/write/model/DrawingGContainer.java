/*
 * A native IDrawingGroupContainer that gives access to the blip store, looks up a drawing
 * container by story ID, and finds shapes by long ID across the group.
 */
package com.tf.write.model;

import com.tf.drawing.IBlipStore;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;

import zenrefen.jni.ZenrefenStub;

/**
 * IDrawingGroupContainer implementation for write drawing
 */
public class DrawingGContainer extends ZenrefenStub implements IDrawingGroupContainer {

  protected DrawingGContainer() {}

    /**
     * BODY, HDRFTR and PICT_BULLET take the values 0, 1 and 2, and CONTAINER_COUNT is 3, one more
     * than the largest of them.
     */
    public static final int BODY = 0x0;
    public static final int HDRFTR = 0x1;
    public static final int PICT_BULLET = 0x2;
    public static final int CONTAINER_COUNT = 3;
  @Override
  public native IBlipStore getBlipStore();
  /**
   * Takes an int storyID, the same type that Document.getMainStory returns.
   */
  @Override
  public native IDrawingContainer getDrawingContainer(int storyID);
  @Override
  public native IShape findShape(long shapeId);

}
