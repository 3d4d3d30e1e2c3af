package com.samsung.android.sdk.office.support;

import android.os.AsyncTask;

/** Runs one SDK-2.1 document call (SofficeTask) off the caller's thread and drops it from its manager's list when done. */
public class TaskRunner extends AsyncTask<SofficeTask, Void, SofficeTask> {

    @Override
    protected SofficeTask doInBackground(SofficeTask... tasks) {
        tasks[0].run();
        return tasks[0];
    }

    @Override
    protected void onPostExecute(SofficeTask task) {
        task.manager.runners.remove(this);
    }
}
