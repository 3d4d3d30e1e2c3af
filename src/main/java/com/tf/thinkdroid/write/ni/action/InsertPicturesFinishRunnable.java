/*
 * InsertPicturesThread posts this after its loop has queued every picture. It updates the status
 * with code 8888213 and closes the progress dialog if present.
 */
package com.tf.thinkdroid.write.ni.action;

class InsertPicturesFinishRunnable implements Runnable {

    final InsertPicturesThread thread;

    InsertPicturesFinishRunnable(InsertPicturesThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.manager.updateStatus(8888213);

        if (thread.manager.mProgressDialog != null) {
            thread.manager.mProgressDialog.dismiss();
        }
    }
}
