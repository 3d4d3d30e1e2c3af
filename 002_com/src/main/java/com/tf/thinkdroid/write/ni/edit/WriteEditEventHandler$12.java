package com.tf.thinkdroid.write.ni.edit;

class WriteEditEventHandler$12
implements Runnable {
    final WriteEditEventHandler outer;

    WriteEditEventHandler$12(WriteEditEventHandler writeEditEventHandler) {
        this.outer = writeEditEventHandler;
    }

    /**
     * Redraws the view and shows the opened file path, unless the activity is finishing or
     * destroyed.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            this.outer.view.invalidate();
            this.outer.showOpenedFilePath();
            return;
        }
    }
}
