package com.tf.thinkdroid.manager.local;

import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * Watches the media store for the all-files list and, after a short pause, reloads the list when
 * the number of matching files changed.
 */
final class MediaObserver extends ContentObserver {
    final AllFilesFragment fragment;

    MediaObserver(AllFilesFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        new DelayedRefreshTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
