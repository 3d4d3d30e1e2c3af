package com.tf.thinkdroid.write.ni.viewer;

import com.tf.thinkdroid.common.concurrent.AsyncTaskBase;

/**
 * Listener that ties a task's lifecycle to the shared progress dialog; exit set to true also
 * finishes the activity after the task.
 */
class WriteViewerShareHandler$Handler extends AsyncTaskBase {
    final WriteViewerShareHandler outer;
    boolean exit;

    WriteViewerShareHandler$Handler(WriteViewerShareHandler handler, boolean exit) {
      outer = handler;
      this.exit = exit;
    }

    public void onProgressUpdate(Integer... progress) {
      outer.mProgressDialog.setProgress(progress[0]);
    }

    @Override
    public void onProgressUpdate(Object... progress) {
      // Progress arrives as Object varargs; the cast assumes the array was created as Integer[],
      // as the exporters publish it.
      onProgressUpdate((Integer[]) progress);
    }

    @Override
    public void onPostExecute(Object result) {
      // Callbacks may come off the UI thread, so dialog work is posted to the activity handler.
      outer.activity.getHandler().post(new Runnable() {
        public void run() {
          if (outer.mProgressDialog != null) {
            outer.mProgressDialog.dismiss();
          }
          if (exit)
            outer.activity.finish();
        }
      });
    }

    @Override
    public void onPreExecute() {
      outer.activity.getHandler().post(new Runnable() {
        public void run() {
          outer.mProgressDialog.show();
        }
      });
    }

    @Override
    public void onCancelled() {
    }
  }
