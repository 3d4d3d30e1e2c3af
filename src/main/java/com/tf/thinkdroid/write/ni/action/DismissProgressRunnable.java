/*
 * Posted to the activity's handler by InsertPicturesThread to close the manager's progress dialog
 * when insertion stops early.
 */
package com.tf.thinkdroid.write.ni.action;

class DismissProgressRunnable implements Runnable {

    final InsertPicturesThread thread;

    DismissProgressRunnable(InsertPicturesThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.manager.mProgressDialog != null) {
            thread.manager.mProgressDialog.dismiss();
        }
    }
}
