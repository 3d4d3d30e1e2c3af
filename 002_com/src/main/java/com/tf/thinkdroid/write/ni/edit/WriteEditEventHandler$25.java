package com.tf.thinkdroid.write.ni.edit;

import android.view.MotionEvent;

class WriteEditEventHandler$25
implements Runnable {
    final WriteEditEventHandler outer;
    final MotionEvent val$event;
    final int val$tableHandlerType;

    WriteEditEventHandler$25(WriteEditEventHandler writeEditEventHandler, MotionEvent motionEvent, int tableHandlerType) {
        this.outer = writeEditEventHandler;
        this.val$event = motionEvent;
        this.val$tableHandlerType = tableHandlerType;
    }

    /**
     * Hyperlink items are excluded from this menu; a selection type of 2 gets the table menu,
     * anything else the cell menu.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            int docId = this.outer.context.getDocId();
            this.outer.mContextMenuHandler.setExceptHyperlinkMenuItem(true);
            if (2 == this.outer.writeInterface.getSelectionType(docId)) {
                this.outer.mContextMenuHandler.showContextMenuOnTable(this.val$event);
                return;
            }
            this.outer.mContextMenuHandler.showContextMenuOnCell(this.val$event,
                    this.val$tableHandlerType == 0 ? 13 : this.val$tableHandlerType);
            return;
        }
    }
}
