/*
 * Extends a cell area with flags telling whether each edge is absolute.
 */
package com.tf.spreadsheet.doc;

public interface AbsoluteCellArea
  extends CellArea
{
  public abstract boolean isTopAbsolute();
  
  public abstract boolean isLeftAbsolute();
  
  public abstract boolean isBottomAbsolute();
  
  public abstract boolean isRightAbsolute();
}
