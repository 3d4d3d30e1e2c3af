/*
 * Runnable that resets six editing modes on the mode manager, refreshes the action bar and clears
 * the copy state, then restores the activity's savedState.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$13 implements Runnable {
    final CalcEditorActivity activity;

    CalcEditorActivity$13(CalcEditorActivity paramCalcEditorActivity) {
        this.activity = paramCalcEditorActivity;
    }

    @Override
    public final void run() {
        this.activity.getModeManager().getMode(13).reset();
        this.activity.getModeManager().getMode(7).reset();
        this.activity.getModeManager().getMode(8).reset();
        this.activity.getModeManager().getMode(9).reset();
        this.activity.getModeManager().getMode(5).reset();
        this.activity.getModeManager().getMode(6).reset();
        this.activity.getActionbarManager().refresh();
        this.activity.clearCopyState();
        // Restoring comes last, after the modes and the copy state have been cleared.
        this.activity.restoreState(this.activity.savedState);
    }
}
