/*
 * Runs ReplaceController.replace() on a worker thread and reports its result to the listener's
 * onReplaceFinished. onReplace passes the same controller for both roles.
 */
package com.tf.thinkdroid.calc.edit;

final class ReplaceRunnable implements Runnable {
    final ReplaceController replacer;
    private final ReplaceController listener;

    @Override
    public final void run() {
        this.listener.onReplaceFinished(this.replacer.replace());
    }

    ReplaceRunnable(ReplaceController replaceController, ReplaceController replaceController2) {
        this.replacer = replaceController;
        this.listener = replaceController2;
    }
}
