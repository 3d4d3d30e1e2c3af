/*
 * Runnable that asks the activity to update its comment button each time it is run.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$30 implements Runnable {
    final CalcEditorActivity a_activity;

    CalcEditorActivity$30(CalcEditorActivity paramCalcEditorActivity) {
        this.a_activity = paramCalcEditorActivity;
    }

    @Override
    public final void run() {
        this.a_activity.updateCommentButton();
    }
}
