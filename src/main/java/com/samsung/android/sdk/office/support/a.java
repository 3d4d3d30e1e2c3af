package com.samsung.android.sdk.office.support;

import android.os.AsyncTask;

/** Runs one SDK-2.1 document call (c) off the caller's thread and drops it from its manager's list when done. */
public class a extends AsyncTask<c, Void, c> {

    @Override
    protected c doInBackground(c... tasks) {
        tasks[0].run();
        return tasks[0];
    }

    @Override
    protected void onPostExecute(c task) {
        task.manager.a.remove(this);
    }
}
