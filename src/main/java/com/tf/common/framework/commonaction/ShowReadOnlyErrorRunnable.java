/*
 * Shows a fixed read-only error toast when run; SaveAction posts it for save error codes 1005 and
 * 1006.
 */
package com.tf.common.framework.commonaction;

import com.tf.thinkdroid.common.app.TFActivity;

final class ShowReadOnlyErrorRunnable implements Runnable {

    final TFActivity activity;
    final SaveAction outer;

    @Override
    public final void run() {
        activity.showToast("error - readonly", false);
    }

    ShowReadOnlyErrorRunnable(final SaveAction outer, final TFActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }
}
