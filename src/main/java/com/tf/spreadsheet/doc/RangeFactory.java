package com.tf.spreadsheet.doc;

/**
 * Creates formula areas, reference ranges and positions from integer coordinates; the meaning of
 * each argument is set by the implementation.
 */
public abstract interface RangeFactory
{
  public abstract FormulaCellArea createCellRange(int paramInt1, int paramInt2, int paramInt3);
  
  public abstract FormulaCellArea createCellRangeExt(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5);
  
  public abstract CellRange2 createRefRange(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
  
  public abstract CellPosition createCellPosition(int paramInt1, int paramInt2);
}
