/*
 * Declares factories that build formula cell areas, reference ranges and single cell positions
 * from sheet, row and column indices.
 */
package com.tf.spreadsheet.doc;

public abstract interface RangeFactory
{
  public abstract FormulaCellArea createCellRange(int refIndex, int rowIdx, int colIdx);
  
  public abstract FormulaCellArea createCellRangeExt(int sheetIdx, int startRowIdx, int startColIdx, int endRowIdx, int endColIdx);
  
  public abstract CellRange2 createRefRange(int startRowIdx, int startColIdx, int endRowIdx, int endColIdx);
  
  public abstract CellPosition createCellPosition(int rowIdx, int colIdx);
}
