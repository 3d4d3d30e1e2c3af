/*
 * Click handler that starts or extends formula entry in the cell editor. It ignores the click
 * while a touch is pending or started, the book view is busy, a shape is being edited, or the
 * active sheet view has handled a touch. It then checks the sheet's selectionModel flags. If they
 * allow editing, it shows the editor for the current selection and either starts new text "=" in
 * formula selection mode or inserts "=" at the cursor.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.spreadsheet.doc.Selection2;

final class FunctionButtonClickListener implements View.OnClickListener {
   final CalcEditorActivity activity;

   FunctionButtonClickListener(CalcEditorActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(!this.activity.getEditorBookView().pendingTouchDown && !this.activity.getBookView().busy && !this.activity.isShapeEditing() && !this.activity.touchStarted && !this.activity.getBookView().getActiveSheetView().touchHandled) {
         CVSheet sheet = this.activity.getDocument().getActiveSheet2();
         Selection2 selection = sheet.getSelection();
         int activeCol = selection.getActiveCol();
         int activeRow = selection.getActiveRow();
         DocumentFlags selectionFlags = sheet.selectionModel;
         // Editing is allowed with no selectionModel, with one that is not set, or when flag 16384
         // is set and either flag 1024 is clear or the active cell is unlocked. Example: 16384 and
         // 1024 set on a locked cell means the click does nothing.
         if(selectionFlags == null || !selectionFlags.isSet() || selectionFlags.hasFlag(16384) && (!selectionFlags.hasFlag(1024) || !sheet.getCellFormat(activeRow, activeCol).isLocked())) {
            this.activity.showEditorForCell(selection, true);
            // Start a new formula when the editor is hidden, otherwise insert "=" at the cursor
            if(this.activity.cellEditTextView.getVisibility() == View.INVISIBLE) {
               // The IME hint is set before the text, so the keyboard opened for the formula asks
               // for English input.
               this.activity.cellEditText.setPrivateImeOptions("defaultInputmode=english");
               this.activity.cellEditText.setText("=");
               this.activity.getEditorBookView().setFormulaSelectionMode(true);
            } else {
               this.activity.cellEditText.getEditableText().insert(this.activity.cellEditText.getSelectionStart(), "=");
            }
         }

      }
   }
}
