/*
 * Callbacks for a background task's lifecycle, typed by its progress values and its result;
 * Adapter implements every callback as a no-op, so a caller overrides only the ones it needs.
 */
package com.tf.thinkdroid.common.concurrent;

/**
 * Listener that provides callbacks for onPreExecute, onPostExecute,
 * onProgressUpdate, and onCancelled.
 */
public interface TaskListener<Progress, Result> {
    public void onPreExecute();

    public void onPostExecute(Result result);

    public void onProgressUpdate(Progress... values);

    public void onCancelled();

    static class Adapter<Progress, Result> implements TaskListener<Progress, Result> {
        public void onPreExecute() {
        }

        public void onPostExecute(Result result) {
        }

        public void onProgressUpdate(Progress... values) {
        }

        public void onCancelled() {
        }
    }
}
