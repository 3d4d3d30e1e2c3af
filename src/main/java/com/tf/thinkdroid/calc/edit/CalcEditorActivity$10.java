/*
 * Runnable that holds a column, a row and a flag, and later passes them unchanged to selectCell on
 * the activity, so the selection happens whenever the runnable is executed.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$10
  implements Runnable
{
  final CalcEditorActivity activity;
  final int nCol;
  final int nRow;
  final boolean check;

  /**
   * The first int is stored as the column and the second as the row, and selectCell receives them
   * in that same order.
   */
  CalcEditorActivity$10(CalcEditorActivity paramCalcEditorActivity, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    this.activity = paramCalcEditorActivity;
    this.nCol = paramInt1;
    this.nRow = paramInt2;
    this.check = paramBoolean;
  }
  
  @Override
  public final void run()
  {
    this.activity.selectCell(this.nCol, this.nRow, this.check);
  }
}
