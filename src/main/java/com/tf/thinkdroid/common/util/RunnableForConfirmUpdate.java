/*
 * Asks the user whether to install a found update with a two-button dialog, and both buttons
 * report to the Updater itself as the click listener.
 */
package com.tf.thinkdroid.common.util;

import android.app.AlertDialog;

final class RunnableForConfirmUpdate implements Runnable {
    private final Updater updater;
    
    RunnableForConfirmUpdate(Updater outer) {
        this.updater = outer;
    }
    
    public void run() {
        // Skipping this keeps a dialog from being opened over an activity that is going away.
        if (!updater.isParentActivityFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(updater.context);
            builder.setTitle(updater.getString(Updater.RES_STR_APP_NAME))
                .setMessage(updater.getString("updater_confirm_update"))
                .setPositiveButton(updater.getString("ok"), updater)
                .setNegativeButton(updater.getString("cancel"), updater);
            builder.show();
        }
    }
}
