/*
 * InsertPictureThread posts this last to the activity's handler. It updates the manager's status
 * with code 8888213, then closes the progress dialog if one exists.
 */
package com.tf.thinkdroid.write.ni.action;

class InsertPictureFinishRunnable implements Runnable {

    final InsertPictureThread thread;

    InsertPictureFinishRunnable(InsertPictureThread thread) {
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
