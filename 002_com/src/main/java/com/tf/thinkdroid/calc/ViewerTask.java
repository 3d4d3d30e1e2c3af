package com.tf.thinkdroid.calc;

/**
 * Runnable that asks the activity to reschedule its idle timer with task. It holds the activity
 * until it runs.
 */
public final class ViewerTask implements Runnable {
    private final CalcViewerActivity activity;
    private final ProgressListener task;

    public ViewerTask(CalcViewerActivity activity, ProgressListener task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        this.activity.rescheduleIdleTimer2(this.task);
    }
}
