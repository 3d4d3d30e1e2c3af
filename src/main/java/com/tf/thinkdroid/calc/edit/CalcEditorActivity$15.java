/*
 * Two-pass runnable that recalculates formulas for a selection and then refreshes the selection
 * display on the UI thread. The firstRun flag is the only state between the passes: the first run
 * recalculates, clears the flag and hands the same instance to runOnUiThread, and that second run
 * only calls postSelectionUpdate.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$15 implements Runnable {
    final CalcEditorActivity activity;
    final Selection2 sheet;
    private boolean firstRun;

    CalcEditorActivity$15(CalcEditorActivity paramCalcEditorActivity, Selection2 paramSelection2) {
        this.activity = paramCalcEditorActivity;
        this.sheet = paramSelection2;
        this.firstRun = true;
    }

    @Override
    public final void run() {
        // First pass recalculates, then reposts itself on the UI thread to refresh the view.
        if (this.firstRun) {
            try {
                this.activity.getSheetView().getModel().pendingColCount.recalculate(this.sheet);
            } catch (CircularRefException localCircularRefException) {
                // A circular reference is reported to the user as a toast, while any other
                // exception is only logged.
                this.activity.showToast(this.activity.getString(2131166721), false);
            } catch (Exception localException) {
                CalcLog.error("Formula recalc failed !", localException);
            } finally {
                // Because this sits in finally, the second pass is queued even when recalculation
                // throws, so the selection is always refreshed.
                this.firstRun = false;
                this.activity.runOnUiThread(this);
            }
        } else {
            this.activity.postSelectionUpdate();
        }
    }
}
