package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;

class WriteEditEventHandler$14
implements Runnable {
    final WriteEditEventHandler outer;
    final int value;

    WriteEditEventHandler$14(WriteEditEventHandler writeEditEventHandler, int value) {
        this.outer = writeEditEventHandler;
        this.value = value;
    }

    /**
     * Shows a page toast with the stored value and the current page, both read when this runs, not
     * when posted.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            IWriteUIManager iWriteUIManager = this.outer.context.getWriteUIManager();
            // Reads the current page of the handler's document, not the activity's.
            int currentPage = this.outer.writeInterface.getCurrentPage(this.outer.document.getDocId());
            iWriteUIManager.showPageToastMessage(this.value, currentPage);
            return;
        }
    }
}
