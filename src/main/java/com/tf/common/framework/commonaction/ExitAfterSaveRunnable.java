package com.tf.common.framework.commonaction;

import android.app.Activity;

/**
 * Closes the document's window once it has been saved, as the user asked before the save.
 */
final class ExitAfterSaveRunnable implements Runnable {

    private final SaveRunnable outer;

    ExitAfterSaveRunnable(SaveRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ((Activity) outer.target).finish();
    }
}
