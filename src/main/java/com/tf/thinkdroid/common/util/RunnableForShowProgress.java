/*
 * Shows Updater's shared progress dialog with the checking text; the later hide and message steps
 * reuse the same dialog.
 */
package com.tf.thinkdroid.common.util;

final class RunnableForShowProgress implements Runnable {
    private final Updater updater;
    
    RunnableForShowProgress(Updater outer) {
        this.updater = outer;
    }
    
    public void run() {
        updater.dlg.setMessage(updater.getString("updater_check"));
        updater.dlg.show();
    }
}
