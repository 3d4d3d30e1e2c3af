package com.tf.thinkdroid.write.ni.edit;

class WriteEditEventHandler$13
implements Runnable {
    final WriteEditEventHandler outer;

    WriteEditEventHandler$13(WriteEditEventHandler writeEditEventHandler) {
        this.outer = writeEditEventHandler;
    }

    /**
     * Refreshes the default status UI, skipped once the activity is finishing or destroyed.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            this.outer.mWriteStatusManager.updateDefaultUI();
            return;
        }
    }
}
