/*
 * Holds the viewer activity and, when run, asks it to show the dialog with id 261.
 */
package com.tf.thinkdroid.calc;

final class InputEncodingRunnable implements Runnable {
    private final CalcViewerActivity calcViewerActivity;

    InputEncodingRunnable(CalcViewerActivity calcViewerActivity) {
        this.calcViewerActivity = calcViewerActivity;
    }

    @Override
    public void run() {
        this.calcViewerActivity.showDialog(261);
    }
}
