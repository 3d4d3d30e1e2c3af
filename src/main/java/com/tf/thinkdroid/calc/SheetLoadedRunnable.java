/*
 * Hands a loaded sheet to the activity's calc view, which refreshes its display, makes it the
 * active sheet without firing change events, and then lays itself out at once.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVSheet;

final class SheetLoadedRunnable implements Runnable {
    private final CalcViewerActivity calcViewerActivity;

    private final CVSheet sheet;

    SheetLoadedRunnable(CalcViewerActivity calcViewerActivity, CVSheet sheet) {
        this.calcViewerActivity = calcViewerActivity;
        this.sheet = sheet;
    }

    @Override
    public void run() {
        calcViewerActivity.calcView.refreshSheetView(sheet);
        calcViewerActivity.calcView.onChangeActiveSheetWithNoEvent(sheet);
        calcViewerActivity.calcView.doLayoutImmediately();
    }
}
