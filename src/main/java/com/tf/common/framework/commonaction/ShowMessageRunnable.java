/*
 * Shows the given message as a toast when run; SaveAction posts it to the activity's handler for
 * error code 1008 on type 2 documents.
 */
package com.tf.common.framework.commonaction;

import com.tf.thinkdroid.common.app.TFActivity;

final class ShowMessageRunnable implements Runnable {

    final String message;
    final TFActivity activity;
    final SaveAction outer;

    @Override
    public final void run() {
        activity.showToast(message, false);
    }

    ShowMessageRunnable(final SaveAction outer, final TFActivity activity, final String message) {
        this.outer = outer;
        this.activity = activity;
        this.message = message;
    }
}
