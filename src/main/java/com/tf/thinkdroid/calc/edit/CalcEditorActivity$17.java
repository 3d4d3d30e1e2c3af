/*
 * Two-pass runnable that recalculates formulas touching a set of cell ranges on one sheet and then
 * refreshes the selection on the UI thread. The firstRun flag switches this same instance from
 * recalculating to calling postSelectionUpdate once it has been handed to runOnUiThread.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$17 implements Runnable {
    final CalcEditorActivity activity;
    final CalcSheet range;
    final CellRange[] cells;
    private boolean firstRun;

    CalcEditorActivity$17(CalcEditorActivity paramCalcEditorActivity, CalcSheet paramCalcSheet, CellRange[] paramArrayOfCellRange) {
        this.activity = paramCalcEditorActivity;
        this.range = paramCalcSheet;
        this.cells = paramArrayOfCellRange;
        this.firstRun = true;
    }

    @Override
    public final void run() {
        // First pass recalculates, then reposts itself on the UI thread to refresh the view.
        if (this.firstRun) {
            try {
                // The sheet and the range array are passed as given, with no check for null or an
                // empty array.
                this.activity.getSheetView().getModel().pendingColCount.recalculateRanges(this.range, this.cells);
            } catch (CircularRefException localCircularRefException) {
                this.activity.showToast(this.activity.getString(2131166721), false);
            } catch (Exception localException) {
                CalcLog.error("Formula recalc failed !", localException);
            } finally {
                // Done in finally so that an error during recalculation still leads to exactly one
                // reposted refresh.
                this.firstRun = false;
                this.activity.runOnUiThread(this);
            }
        } else {
            this.activity.postSelectionUpdate();
        }
    }
}
