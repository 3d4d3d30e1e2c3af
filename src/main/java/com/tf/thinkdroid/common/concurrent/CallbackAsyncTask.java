/*
 * Subclasses supply only the background work; each framework callback loops over one shared
 * listener list. The framework runs onPreExecute inside execute, so a listener added after execute
 * misses it.
 */
package com.tf.thinkdroid.common.concurrent;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask whose callbacks are forwarded, on the UI thread, to the listeners added, in the order
 * they were added.
 */
public abstract class CallbackAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final List<TaskListener<Progress, Result>> listeners = new ArrayList<TaskListener<Progress, Result>>(1);

    /**
     * A listener added twice is called twice per callback, and no null check is made.
     */
    public void addListener(TaskListener<Progress, Result> listener) {
        listeners.add(listener);
    }

    @Override
    protected void onPreExecute() {
        for (TaskListener<Progress, Result> listener : listeners) {
            listener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        for (TaskListener<Progress, Result> listener : listeners) {
            listener.onPostExecute(result);
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        // Every listener receives the same values array.
        for (TaskListener<Progress, Result> listener : listeners) {
            listener.onProgressUpdate(values);
        }
    }

    @Override
    protected void onCancelled() {
        // The framework calls this instead of onPostExecute when the task was cancelled.
        for (TaskListener<Progress, Result> listener : listeners) {
            listener.onCancelled();
        }
    }
}
