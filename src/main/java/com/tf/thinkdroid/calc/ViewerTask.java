package com.tf.thinkdroid.calc;

/**
 * Runnable that registers the listener with the activity on the UI thread. It holds the activity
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
        this.activity.addProgressListener(this.task);
    }
}
