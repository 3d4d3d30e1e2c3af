/*
 * Two-pass runnable that recalculates formulas after a block of cells has moved and then refreshes
 * the selection on the UI thread. The ReferencePair supplies the source and target sheets with
 * their references and a relative flag. The first run recalculates and then hands the same
 * instance to runOnUiThread. The firstRun flag makes that second run only call
 * postSelectionUpdate.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.formula.calculation.ReferencePair;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$16 implements Runnable {
    final CalcEditorActivity activity;
    final ReferencePair formula;
    private boolean firstRun;

    CalcEditorActivity$16(CalcEditorActivity paramCalcEditorActivity, ReferencePair paramReferencePair) {
        this.activity = paramCalcEditorActivity;
        this.formula = paramReferencePair;
        this.firstRun = true;
    }

    @Override
    public final void run() {
        // First pass recalculates, then reposts itself on the UI thread to refresh the view.
        if (this.firstRun) {
            try {
                // All five recalculateMoved arguments come straight from the pair's fields, in the
                // order first, firstRef, second, secondRef, relative.
                this.activity.getSheetView().getModel().pendingColCount.recalculateMoved(this.formula.first, this.formula.firstRef, this.formula.second, this.formula.secondRef, this.formula.relative);
            } catch (CircularRefException localCircularRefException) {
                this.activity.showToast(this.activity.getString(2131166721), false);
            } catch (Exception localException) {
                CalcLog.error("Formula recalc failed !", localException);
            } finally {
                // Clearing the flag before reposting makes the next run of this instance take the
                // refresh branch; it runs in finally, so a failed recalculation still gets its
                // refresh.
                this.firstRun = false;
                this.activity.runOnUiThread(this);
            }
        } else {
            this.activity.postSelectionUpdate();
        }
    }
}
