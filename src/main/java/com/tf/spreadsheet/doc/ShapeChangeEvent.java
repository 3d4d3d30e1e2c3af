package com.tf.spreadsheet.doc;

import com.tf.drawing.IShape;

public class ShapeChangeEvent extends CVEvent
{
  /**
   * Private so instances come only through create.
   */
  private ShapeChangeEvent(Sheet paramSheet, String paramString, IShape paramIShape1, IShape paramIShape2)
  {
    super(paramSheet, paramString, paramIShape1, paramIShape2);
  }
  
  /**
   * Events carry the old shape as the old value and the new shape
   * as the new value.
   */
  public static ShapeChangeEvent create(Sheet paramSheet, String paramString, IShape paramIShape1, IShape paramIShape2)
  {
    return new ShapeChangeEvent(paramSheet, paramString, paramIShape1, paramIShape2);
  }
}
