package com.tf.thinkdroid.write.ni.edit;

class WriteEditEventHandler$21
implements Runnable {
    final WriteEditEventHandler outer;

    WriteEditEventHandler$21(WriteEditEventHandler writeEditEventHandler) {
        this.outer = writeEditEventHandler;
    }

    /**
     * Shows the table context menu with no event and handler type 13, only while the activity is
     * alive.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            this.outer.showContextMenuForTable(null, 13);
            return;
        }
    }
}
