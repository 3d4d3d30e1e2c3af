package com.tf.common.framework.commonaction;

import android.content.DialogInterface;

/**
 * Starts a save when the user confirms that the file is overwritten.
 */
final class OverwriteConfirmListener implements DialogInterface.OnClickListener {

    private final Thread saveThread;

    OverwriteConfirmListener(SaveAction action, Thread saveThread) {
        this.saveThread = saveThread;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        saveThread.start();
    }
}
