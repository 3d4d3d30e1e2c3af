/*
 * Runnable that reads the workbook's current selection and scrolls the sheet view to its active
 * cell.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.Selection2;

final class CalcEditorActivity$14 implements Runnable {
    final CalcEditorActivity a_activity;

    CalcEditorActivity$14(CalcEditorActivity paramCalcEditorActivity) {
        this.a_activity = paramCalcEditorActivity;
    }

    @Override
    public final void run() {
        Selection2 localIXSelection = this.a_activity.document.getWorkbook().getSelection();
        // The active row is passed before the active column, which is the order moveToCell takes.
        this.a_activity.getSheetView().moveToCell(localIXSelection.getActiveRow(), localIXSelection.getActiveCol(), true);
    }
}
