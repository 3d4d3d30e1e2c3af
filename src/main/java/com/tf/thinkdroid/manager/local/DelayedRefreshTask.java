/*
 * Waits 300 ms on a background thread, then starts a RefreshCheckTask for the same MediaObserver
 * back on the UI thread, so the check runs only after that pause.
 */
package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;

final class DelayedRefreshTask extends AsyncTask<Void, Void, Void> {
    final MediaObserver owner;

    DelayedRefreshTask(MediaObserver listRefresher) {
        this.owner = listRefresher;
    }
    
    @Override
    protected final Void doInBackground(Void... params) {
        return pause();
    }
    
    private static Void pause() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        new RefreshCheckTask(this.owner).execute();
    }
}
