/*
 * Runnable that calls onUpdateFinished and then refreshAfterUpdate on the activity, in that order,
 * each time it runs.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$20 implements Runnable {
    final CalcEditorActivity a_activity;

    CalcEditorActivity$20(CalcEditorActivity paramCalcEditorActivity) {
        this.a_activity = paramCalcEditorActivity;
    }

    @Override
    public final void run() {
        this.a_activity.onUpdateFinished();
        this.a_activity.refreshAfterUpdate();
    }
}
