/*
 * A native IDrawingContainer that hands out the shape list, the background shape and the parent
 * group container. It creates shapes by type, finds shapes by long ID, and reads or advances the
 * last shape ID.
 */
package com.tf.write.model;

import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;

import zenrefen.jni.ZenrefenStub;

/**
 * IDrawingContainer implementation for Write.
 */
public class DrawingContainer extends ZenrefenStub implements IDrawingContainer {

  protected DrawingContainer() {}

  @Override
  public native IShapeList getShapeList();
  /**
   * Passes isUseListID and isUseFID straight to native code along with the shape type.
   */
  @Override
  public native IShape create(int shapeType, boolean isUseListID, boolean isUseFID);
  @Override
  public native IShape findShape(long shapeId);
  @Override
  public native int getLastShapeID();
  @Override
  public native IDrawingGroupContainer getDrawingGroupContainer();
  @Override
  public native IShape getBackground();
  /**
   * Returns a long, whereas getLastShapeID returns an int; findShape also takes a long.
   */
  @Override
  public native long increaseLastShapeID();

}
