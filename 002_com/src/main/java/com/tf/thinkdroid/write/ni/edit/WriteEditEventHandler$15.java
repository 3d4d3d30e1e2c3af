package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$15
implements Runnable {
    final WriteEditEventHandler outer;
    final AbstractWriteActivity activity;
    final int value;

    WriteEditEventHandler$15(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity, int value) {
        this.outer = writeEditEventHandler;
        this.activity = abstractWriteActivity;
        this.value = value;
    }

    /**
     * Shows a page toast pairing the total page count, read at run time, with the stored page
     * value.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            // Argument order differs from the current-page toast: the total comes first here.
            this.activity.getWriteUIManager().showPageToastMessage(this.outer.writeInterface.getTotalPageCount(this.outer.document.getDocId()), this.value);
            return;
        }
    }
}
