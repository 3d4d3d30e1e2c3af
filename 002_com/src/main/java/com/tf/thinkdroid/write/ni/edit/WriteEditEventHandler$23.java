package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$23
implements Runnable {
    final WriteEditEventHandler outer;
    final AbstractWriteActivity activity;

    WriteEditEventHandler$23(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity) {
        this.outer = writeEditEventHandler;
        this.activity = abstractWriteActivity;
    }

    /**
     * Shows the soft keyboard when this posted task runs rather than at the caller.
     */
    public void run() {
        this.activity.showSoftKeyboard();
    }
}
