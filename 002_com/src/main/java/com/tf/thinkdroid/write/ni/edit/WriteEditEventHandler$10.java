package com.tf.thinkdroid.write.ni.edit;

import android.util.Log;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Builds and shows the indeterminate progress dialog on the UI thread, storing it in the handler's
 * progressDialog field.
 */
class WriteEditEventHandler$10
implements Runnable {
    final WriteEditEventHandler outer;
    final AbstractWriteActivity activity;
    final String message;

    WriteEditEventHandler$10(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity, String message) {
        this.outer = writeEditEventHandler;
        this.activity = abstractWriteActivity;
        this.message = message;
    }

    public void run() {
        // Skipped when the activity is gone or finishing, since showing a dialog on a dead window
        // would fail.
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            this.outer.progressDialog = new WriteEditEventHandler$10$1(this, this.activity);
            this.outer.progressDialog.setCanceledOnTouchOutside(false);
            this.outer.progressDialog.setIndeterminate(true);
            this.outer.progressDialog.setProgressStyle(0);
            this.outer.progressDialog.setCancelable(true);
            // Online saves get a fixed message; otherwise the message text is formatted into the
            // string.
            if (this.activity.getDocumentSessionManager().isSaveOnline()) {
                this.outer.progressDialog.setMessage(this.activity.getResources().getString(2131165512));
            } else {
                this.outer.progressDialog.setMessage(this.activity.getResources().getString(2131165511, this.message));
            }
            this.outer.progressDialog.setTitle(2131165188);
            // A failure to show is only logged, so a window that went away after the check does
            // not crash the caller.
            try {
                this.outer.progressDialog.show();
                return;
            }
            catch (Exception exception) {
                Log.i("WriteEditEventHandler", "", exception);
                return;
            }
        }
    }
}
