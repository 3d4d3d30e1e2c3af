/*
 * Wraps the activity's first-view setup from its model in a Runnable, so it can be posted and run
 * later.
 */
package com.tf.thinkdroid.calc;

final class ShowFirstViewRunnable implements Runnable {
    private final CalcViewerActivity calcViewerActivity;

    ShowFirstViewRunnable(CalcViewerActivity calcViewerActivity) {
        this.calcViewerActivity = calcViewerActivity;
    }

    @Override
    public void run() {
        calcViewerActivity.initFirstViewWithModel();
    }
}
