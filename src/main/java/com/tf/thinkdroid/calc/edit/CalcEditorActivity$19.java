/*
 * Single-pass runnable that recalculates every formula depending on a selection. Unlike the
 * two-pass recalculation runnables it does not repost itself and does not refresh the view.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$19 implements Runnable {
    final CalcEditorActivity activity;
    final Selection2 sheet;

    CalcEditorActivity$19(CalcEditorActivity paramCalcEditorActivity, Selection2 paramSelection2) {
        this.activity = paramCalcEditorActivity;
        this.sheet = paramSelection2;
    }

    @Override
    public final void run() {
        try {
            this.activity.getSheetView().getModel().pendingColCount.recalculateDependents(this.sheet);
        } catch (CircularRefException localCircularRefException) {
            // A circular reference is shown as a toast, while any other exception is logged and
            // swallowed.
            this.activity.showToast(this.activity.getString(2131166721), false);
        } catch (Exception localException) {
            CalcLog.error("Formula recalc failed !", localException);
        }
    }
}
