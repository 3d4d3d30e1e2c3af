/*
 * Carries one view event and passes it to the activity's propertyChange handler when run, so any
 * Runnable executor can deliver it.
 */
package com.tf.thinkdroid.calc;

final class ViewPropertyChangeRunnable implements Runnable {
    private final CalcViewerActivity calcViewerActivity;
    private final CVAndroidViewEvent e;

    ViewPropertyChangeRunnable(CalcViewerActivity calcViewerActivity, CVAndroidViewEvent e) {
        this.calcViewerActivity = calcViewerActivity;
        this.e = e;
    }

    @Override
    public void run() {
        calcViewerActivity.propertyChange(e);
    };

}
