/*
 * Runnable that starts the activity's resultIntent for a result with request code 7369332, the
 * same call ExportTask makes on success.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

public final class ShowTask implements Runnable {
    
    final ExportAction action;

    final ShowActivity activity;

    public ShowTask(ExportAction action, ShowActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        IntentUtils.startActivityForResultSafely(this.activity, this.activity.resultIntent, 7369332);
    }
}
