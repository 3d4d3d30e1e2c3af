/*
 * Shows Updater's current message in a long toast. The toast is built on first use and afterwards
 * only given new text, so consecutive messages reuse a single Toast.
 */
package com.tf.thinkdroid.common.util;

import android.widget.Toast;

final class RunnableForShowToast implements Runnable {
    private final Updater updater;
    
    RunnableForShowToast(Updater outer) {
        this.updater = outer;
    }
    
    public void run() {
        if (updater.toast == null) {
            updater.toast = Toast.makeText(updater.context, updater.message, Toast.LENGTH_LONG);
        } else {
            updater.toast.setText(updater.message);
        }
        updater.toast.show();
    }
}
