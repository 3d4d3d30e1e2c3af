/*
 * Describes a rectangular cell block by its bounding rows and columns, with a containment test.
 */
package com.tf.spreadsheet.doc;

public interface CellArea
{
  public abstract int getTopRow();
  
  public abstract boolean isWithin(CellArea area);
  
  public abstract int getBottomRow();
  
  public abstract int getLeftCol();
  
  public abstract int getRightCol();
}
