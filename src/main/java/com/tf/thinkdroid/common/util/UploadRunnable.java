/*
 * Starts the upload service with the caller's intent extras and a Messenger wrapping a
 * ProgressMessageHandler, passed under "extra_messenger"; Uploader.startUpload runs this on the
 * activity's UI thread.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Messenger;

final class UploadRunnable implements Runnable {

    final Intent intent;
    final Activity activity;

    UploadRunnable(Intent intent, Activity uiActivity) {
        this.intent = intent;
        this.activity = uiActivity;
    }

    @Override
    public final void run() {
        Intent uploadIntent = new Intent("com.tf.thinkdroid.manager.ACTION_UPLOAD");
        uploadIntent.putExtras(intent);
        // Limits the service intent to this app's own package.
        uploadIntent.setPackage(activity.getPackageName());

        this.intent.getStringExtra("savedFilePath");

        Messenger messenger = new Messenger(new ProgressMessageHandler(activity, (byte) 0));
        uploadIntent.putExtra("extra_messenger", messenger);
        activity.startService(uploadIntent);
    }
}
