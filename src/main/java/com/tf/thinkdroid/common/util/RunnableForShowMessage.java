/*
 * Replaces the progress dialog with an alert that shows Updater's current message. The OK button
 * has no listener, so it only closes the alert, and nothing is shown while the parent activity is
 * finishing.
 */
package com.tf.thinkdroid.common.util;

import android.app.AlertDialog;

final class RunnableForShowMessage implements Runnable {
    private final Updater updater;
    
    RunnableForShowMessage(Updater outer) {
        this.updater = outer;
    }
    
    public void run() {
        if (updater.dlg.isShowing()) {
            updater.dlg.cancel();
        }
        
        if (!updater.isParentActivityFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(updater.context)
                .setTitle(updater.getString(Updater.RES_STR_APP_NAME))
                .setMessage(updater.message)
                .setPositiveButton(updater.getString("ok"), null);
            builder.create().show();
        }
    }
}
