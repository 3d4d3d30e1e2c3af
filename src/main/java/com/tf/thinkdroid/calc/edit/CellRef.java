/*
 * Mutable holder of a cell position: sheet index, row, column.
 */
package com.tf.thinkdroid.calc.edit;

public final class CellRef
{
  public int sheetIndex;

  public int row;

  public int column;
}
