/*
 * Runnable that blocks its thread, polling every 300 ms, until the root layout's layoutDone flag
 * is true, and then returns without further action.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$29 implements Runnable {
    final CalcEditorActivity a_activity;

    CalcEditorActivity$29(CalcEditorActivity paramCalcEditorActivity) {
        this.a_activity = paramCalcEditorActivity;
    }

    @Override
    public final void run() {
        while (true) {
            if (this.a_activity.rootLayout.layoutDone) {
                return;
            }
            try {
                Thread.sleep(300L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
        }
    }
}
