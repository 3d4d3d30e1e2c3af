/*
 * Runs a job while page drawing is blocked and a non-cancelable spinner may appear, then runs an
 * optional follow-up and unblocks drawing. Two AsyncTask subclasses run the job on a worker
 * thread; they differ in spinner delay (200 versus 1000 ms) and in whether their finish step
 * checks the activity. doAsyncTaskJob instead posts the job back to the activity's handler. In
 * each case onPreExecute blocks drawing and schedules the spinner, and a flag cancels that show if
 * the work ends first.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteAsyncTaskUtils {
    private static final String TAG = "WriteAsyncTaskUtils";

    static class BackgroundThreadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Cleared when the work ends; the delayed show reads it, so a job that finishes within the
         * delay never flashes the dialog.
         */
        boolean mIsEnabledProgress = false;
        ProgressDialog mProgressDialog;
        final Runnable mAfterAsyncTask;
        final AbstractWriteActivity mActivity;
        final Runnable mAsyncTask;
        final String mMsg;

        BackgroundThreadTask(AbstractWriteActivity activity, String msg, Runnable asyncTask, Runnable afterAsyncTask) {
            this.mActivity = activity;
            this.mMsg = msg;
            this.mAsyncTask = asyncTask;
            this.mAfterAsyncTask = afterAsyncTask;
        }

        protected final void onPreExecute() {
            // When the activity is finishing or destroyed nothing is set up: drawing stays
            // unblocked and no dialog is created.
            if (!this.mActivity.isFinishing() && !this.mActivity.getAPILevel().isActivityDestroyed()) {
                this.mActivity.getWriteInterface().setBlockDraw(true);
                this.mIsEnabledProgress = true;
                // A null message falls back to the default loading string.
                String loadingMsg = this.mMsg != null ? this.mMsg : this.mActivity.getString(R.string.DREAM_TF_LOADING_MESSAGE);
                // The dialog is built once per task instance and keeps the message chosen here.
                if (this.mProgressDialog == null) {
                    this.mProgressDialog = new ProgressDialog(this.mActivity);
                    this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.mProgressDialog.setMessage(loadingMsg);
                    this.mProgressDialog.setCanceledOnTouchOutside(false);
                    this.mProgressDialog.setCancelable(false);
                }
                // The spinner appears only after 200 ms; a 150 ms job clears mIsEnabledProgress
                // first, so the show is skipped.
                this.mActivity.getHandler().postDelayed(new Runnable() {
                    public final void run() {
                        if (BackgroundThreadTask.this.mProgressDialog != null) {
                            if (BackgroundThreadTask.this.mIsEnabledProgress) {
                                BackgroundThreadTask.this.mProgressDialog.show();
                            }
                        }
                    }
                }, 200);
            }
        }

        protected final Void doInBackground(Void... params) {
            Log.d(TAG, "doInBackground start");
            // Runs on the worker thread, so the job must not touch views; the follow-up runs later
            // on the UI thread.
            this.mAsyncTask.run();
            Log.d(TAG, "doInBackground End");
            return null;
        }

        protected final void onPostExecute(Void result) {
            // If the activity went away meanwhile, both the follow-up and the draw unblock are
            // skipped.
            if (!this.mActivity.isFinishing() && !this.mActivity.getAPILevel().isActivityDestroyed()) {
                this.mIsEnabledProgress = false;
                this.mProgressDialog.dismiss();
                if (this.mAfterAsyncTask != null) {
                    this.mAfterAsyncTask.run();
                }
                // Unblocking comes last, so the follow-up runs while drawing is still blocked.
                this.mActivity.getWriteInterface().setBlockDraw(false);
            }
        }
    }

    /**
     * Same flow as BackgroundThreadTask, except that the spinner waits 1000 ms and the finish step
     * does not check the activity state.
     */
    static class PostDelayedProgressTask extends AsyncTask<Void, Integer, Void> {
        boolean mIsEnabledProgress = false;
        ProgressDialog mProgressDialog;
        final Runnable mAfterAsyncTask;
        final AbstractWriteActivity mActivity;
        final Runnable mAsyncTask;
        final String mMsg;

        PostDelayedProgressTask(AbstractWriteActivity activity, String msg, Runnable asyncTask, Runnable afterAsyncTask) {
            this.mActivity = activity;
            this.mMsg = msg;
            this.mAsyncTask = asyncTask;
            this.mAfterAsyncTask = afterAsyncTask;
        }

        protected final void onPreExecute() {
            if (!this.mActivity.isFinishing() && !this.mActivity.getAPILevel().isActivityDestroyed()) {
                this.mActivity.getWriteInterface().setBlockDraw(true);
                this.mIsEnabledProgress = true;
                String loadingMsg = this.mMsg != null ? this.mMsg : this.mActivity.getString(R.string.DREAM_TF_LOADING_MESSAGE);
                if (this.mProgressDialog == null) {
                    this.mProgressDialog = new ProgressDialog(this.mActivity);
                    this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.mProgressDialog.setMessage(loadingMsg);
                    this.mProgressDialog.setCanceledOnTouchOutside(false);
                    this.mProgressDialog.setCancelable(false);
                }
                this.mActivity.getHandler().postDelayed(new Runnable() {
                    public final void run() {
                        if (PostDelayedProgressTask.this.mProgressDialog != null) {
                            if (PostDelayedProgressTask.this.mIsEnabledProgress) {
                                PostDelayedProgressTask.this.mProgressDialog.show();
                            }
                        }
                    }
                }, 1000);
            }
        }

        protected final Void doInBackground(Void... params) {
            this.mAsyncTask.run();
            return null;
        }

        /**
         * Unlike the background thread task, this runs without checking the activity, so it
         * dismisses the dialog only if the pre execute step created it.
         */
        protected final void onPostExecute(Void result) {
            this.mIsEnabledProgress = false;
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
            if (this.mAfterAsyncTask != null) {
                this.mAfterAsyncTask.run();
            }
            // Runs even if the activity is finishing, so the draw block is released whenever this
            // step runs.
            this.mActivity.getWriteInterface().setBlockDraw(false);
        }
    }

    /**
     * Unlike the two task classes, the job and the follow-up run on the activity's handler rather
     * than a worker thread; the AsyncTask only delays and posts them.
     */
    public static void doAsyncTaskJob(final AbstractWriteActivity aWriteActivity, final String aMsg, final Runnable aAsyncTask, final Runnable aAfterAsyncTask) {
        new AsyncTask<Void, Integer, Void>() {
            boolean mIsEnabledProgress = false;
            ProgressDialog mProgressDialog;

            protected final void onPreExecute() {
                if (!aWriteActivity.isFinishing() && !aWriteActivity.getAPILevel().isActivityDestroyed()) {
                    aWriteActivity.getWriteInterface().setBlockDraw(true);
                    this.mIsEnabledProgress = true;
                    String loadingMsg = aMsg != null ? aMsg : aWriteActivity.getString(R.string.DREAM_TF_LOADING_MESSAGE);
                    if (this.mProgressDialog == null) {
                        this.mProgressDialog = new ProgressDialog(aWriteActivity);
                        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        this.mProgressDialog.setMessage(loadingMsg);
                        this.mProgressDialog.setCanceledOnTouchOutside(false);
                        this.mProgressDialog.setCancelable(false);
                    }
                    // Same deferred show after 200 ms, read through this anonymous task's own
                    // fields.
                    aWriteActivity.getHandler().postDelayed(new Runnable() {
                        public final void run() {
                            if (mProgressDialog != null) {
                                if (mIsEnabledProgress) {
                                    mProgressDialog.show();
                                }
                            }
                        }
                    }, 200);
                }
            }

            protected final Void doInBackground(Void... params) {
                // The job itself runs on the activity's handler after a delay
                aWriteActivity.getHandler().postDelayed(new Runnable() {
                    public final void run() {
                        aAsyncTask.run();
                        if (aAfterAsyncTask != null) {
                            aAfterAsyncTask.run();
                        }
                        // Drawing is unblocked and the dialog dismissed only after the job and
                        // follow-up have run inside this runnable.
                        aWriteActivity.getWriteInterface().setBlockDraw(false);
                        mIsEnabledProgress = false;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                }, 1000);
                return null;
            }

            protected final void onPostExecute(Void result) {
                // Runs once posting returns, independent of the delayed job, so drawing can be
                // unblocked while the job is still pending; the runnable unblocks it again when it
                // runs.
                aWriteActivity.getWriteInterface().setBlockDraw(false);
            }
        }.execute((Void[]) null);
    }

    public static void doAsyncTaskJobWithBackgroundThread(AbstractWriteActivity aWriteActivity, String aMsg, Runnable aAsyncTask, Runnable aAfterAsyncTask) {
        // Job on a worker thread, spinner after 200 ms, finish step guarded by activity state.
        new BackgroundThreadTask(aWriteActivity, aMsg, aAsyncTask, aAfterAsyncTask).execute((Void[]) null);
    }

    public static void doAsyncTaskJobPostDelayedProgress(AbstractWriteActivity aWriteActivity, String aMsg, Runnable aAsyncTask, Runnable aAfterAsyncTask) {
        // Job on a worker thread, spinner after 1000 ms, finish step always unblocks drawing.
        new PostDelayedProgressTask(aWriteActivity, aMsg, aAsyncTask, aAfterAsyncTask).execute((Void[]) null);
    }
}
