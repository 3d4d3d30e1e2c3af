/*
 * Finishes an export started for an ExportAction. Both completion and cancellation clear the
 * action's document. Failure or cancellation then shows an error toast; otherwise the activity's
 * resultIntent is started for a result with request code 7369332.
 */
package com.tf.thinkdroid.show.action;

import android.widget.Toast;

import com.tf.thinkdroid.common.concurrent.AsyncTaskBase;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

public final class ExportTask extends AsyncTaskBase {
    private final ExportAction action;

    public ExportTask(ExportAction action) {
        this.action = action;
    }

    @Override
    public final void onPostExecute(Object param) {
        this.action.document = null;
        ShowActivity activity = this.action.getShowActivity();
        // Only a Throwable result counts as failure; any other value, null included, starts the
        // result intent.
        if(param instanceof Throwable) {
            Toast.makeText(activity, 2131166049 /*R.string.TEXT_TRANSLATE_UNKNOWN_ERROR*/, Toast.LENGTH_SHORT).show();
        } else {
            IntentUtils.startActivityForResultSafely(activity, activity.resultIntent, 7369332);
        }
    }

    @Override
    public final void onPreExecute() {}

    @Override
    public final void onProgressUpdate(Object[] params) {}

    @Override
    public final void onCancelled() {
        // Cancellation is reported with the same error toast as a failed run.
        this.action.document = null;
        Toast.makeText(this.action.getShowActivity(), 2131166049 /*R.string.TEXT_TRANSLATE_UNKNOWN_ERROR*/, Toast.LENGTH_SHORT).show();
    }
}
