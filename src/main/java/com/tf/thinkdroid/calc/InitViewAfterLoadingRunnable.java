/*
 * Holds the viewer activity and, when run, queries its document context for whether the open file
 * is new.
 */
package com.tf.thinkdroid.calc;

final class InitViewAfterLoadingRunnable implements Runnable {
    private final CalcViewerActivity calcViewerActivity;

    InitViewAfterLoadingRunnable(CalcViewerActivity calcViewerActivity) {
        this.calcViewerActivity = calcViewerActivity;
    }

    @Override
    public void run() {
        if (!this.calcViewerActivity.getDocumentContext().isNewFile()) {
        }
    }
}
