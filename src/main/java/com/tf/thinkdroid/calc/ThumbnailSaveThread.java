/*
 * Saves the activity's thumbnail on its own thread.
 */
package com.tf.thinkdroid.calc;

import android.os.Looper;

import com.tf.thinkdroid.common.util.ThumbnailUtils;

class ThumbnailSaveThread extends Thread {
    /**
     * Creates a new ThumbnailSaveThread.
     */
    ThumbnailSaveThread(CalcViewerActivity activity) {
        this.activity = activity;
    }

    private CalcViewerActivity activity;

    @Override
    public void run() {
        // A Looper is prepared for this thread before saving, and it is quit once saving returns.
        Looper.prepare();
        ThumbnailUtils.saveThumbnail(activity);
        Looper.myLooper().quit();
    }

}
