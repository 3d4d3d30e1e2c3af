/*
 * Shows a fixed save-failed toast when run; SaveAction posts it for the remaining non-cancelled
 * save failures.
 */
package com.tf.common.framework.commonaction;

import com.tf.thinkdroid.common.app.TFActivity;

final class ShowSaveFailedRunnable implements Runnable {

    final TFActivity activity;
    final SaveAction outer;

    @Override
    public final void run() {
        activity.showToast("error - save failed", false);
    }

    ShowSaveFailedRunnable(final SaveAction outer, final TFActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }
}
