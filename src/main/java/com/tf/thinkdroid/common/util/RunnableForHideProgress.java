/*
 * Closes Updater's shared progress dialog if it is open, and does nothing otherwise.
 */
package com.tf.thinkdroid.common.util;

final class RunnableForHideProgress implements Runnable {
    private final Updater updater;
    
    RunnableForHideProgress(Updater outer) {
        this.updater = outer;
    }
    
    public void run() {
        if (updater.dlg.isShowing()) {
            updater.dlg.cancel();
        }
    }
}
