package com.tf.thinkdroid.write.ni.edit;

class WriteEditEventHandler$22
implements Runnable {
    final WriteEditEventHandler outer;

    WriteEditEventHandler$22(WriteEditEventHandler writeEditEventHandler) {
        this.outer = writeEditEventHandler;
    }

    /**
     * Forwards open completion only if the activity is still alive.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            this.outer.onOpenCompleted();
            return;
        }
    }
}
