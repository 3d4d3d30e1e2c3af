package com.tf.thinkdroid.calc.edit.ccp;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVRange;

import zenrefen.jni.ZenrefenStub;

/**
 * Native snapshot of what was copied: method, ranges or shape, selection type and source sheet.
 */
public class CopyContext extends ZenrefenStub {
  public native int getMethod();

  /**
   * A copy may cover several ranges, so this returns an array.
   */
  public native CVRange[] getRanges();

  public native IShape getShape();

  public native int getSelectionType();

  public native CVSheet getSheet();

  protected CopyContext() {}
}
