package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.view.BookView;

/**
 * Delayed task that scrolls the book view to reveal the active cell.
 */
final class CellEditTextView$1 implements Runnable {
   final CellEditTextView cellView;
   final CalcEditorActivity activity;

   CellEditTextView$1(CellEditTextView cellView, CalcEditorActivity activity) {
      this.cellView = cellView;
      this.activity = activity;
   }

   @Override
   public final void run() {
      BookView view = this.activity.getEditorBookView();
      Selection2 selection = view.getActiveSheet().getSelection();
      int activeRow = selection.getActiveRow();
      int activeCol = selection.getActiveCol();
      view.revealCell(activeRow, activeCol, true);
   }
}
