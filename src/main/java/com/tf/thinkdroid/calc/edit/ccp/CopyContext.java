package com.tf.thinkdroid.calc.edit.ccp;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CellRange;

import zenrefen.jni.ZenrefenStub;

/**
 * Snapshot of what was copied: method (COPY, CUT or FORMAT), range or shape, selection type (the
 * number of ranges selected) and source sheet.
 */
public class CopyContext extends ZenrefenStub {
  public static final int COPY = 0;
  public static final int CUT = 1;
  public static final int FORMAT = 2;

  private int method;
  private CellRange range;
  private IShape shape;
  private int selectionType;
  private CVSheet sheet;

  public int getMethod() {
    return method;
  }

  /**
   * A copy may cover several ranges, so this returns an array.
   */
  public CVRange[] getRanges() {
    if (range == null) {
      return new CVRange[0];
    }
    return new CVRange[] { CVRange.create$(range.startRow, range.startCol, range.endRow, range.endCol) };
  }

  /** The copied cells, or null for a shape. */
  public CellRange getCellRange() {
    return range;
  }

  public IShape getShape() {
    return shape;
  }

  public int getSelectionType() {
    return selectionType;
  }

  public CVSheet getSheet() {
    return sheet;
  }

  protected CopyContext() {}

  public CopyContext(int method, CellRange range, IShape shape, int selectionType, CVSheet sheet) {
    this.method = method;
    this.range = range;
    this.shape = shape;
    this.selectionType = selectionType;
    this.sheet = sheet;
  }
}
