/*
 * Runs a half-second delay on a worker thread, then reloads the owner's current directory on the
 * UI thread while the owner's fragment is resumed.
 */
package com.tf.thinkdroid.manager.file;

import android.os.AsyncTask;

final class DelayedRefreshTask extends AsyncTask<Void, Void, Void> {
    final FileManager owner;

    DelayedRefreshTask(FileManager owner) {
        this.owner = owner;
    }

    private static Void pause() {
        try {
            // cancel(true) from FileManager interrupts this sleep. A cancelled AsyncTask skips
            // onPostExecute, so only the latest task reloads.
            Thread.sleep(500);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Void[] v) {
        return pause();
    }

    @Override
    protected final void onPostExecute(Void v) {
        super.onPostExecute(v);

        if (owner.currentDir != null && owner.fragment.isResumed()) {
            owner.changeDirectory(owner.currentDir);
        }
    }
}
