package com.tf.spreadsheet.doc;

import com.tf.drawing.IShape;

public class ShapeChangeEvent extends CVEvent
{
  /**
   * Private so instances come only through create.
   */
  private ShapeChangeEvent(Sheet sheet, String propertyName, IShape oldShape, IShape newShape)
  {
    super(sheet, propertyName, oldShape, newShape);
  }
  
  /**
   * Events carry the old shape as the old value and the new shape
   * as the new value.
   */
  public static ShapeChangeEvent create(Sheet sheet, String propertyName, IShape oldShape, IShape newShape)
  {
    return new ShapeChangeEvent(sheet, propertyName, oldShape, newShape);
  }
}
