package com.tf.thinkdroid.write.ni.edit;

import android.content.res.Resources;
import android.view.MotionEvent;

import com.tf.thinkdroid.write.ni.WriteEventHandler$SelectionState;

class WriteEditEventHandler$3
implements Runnable {
    final WriteEditEventHandler outer;
    final MotionEvent val$event;

    WriteEditEventHandler$3(WriteEditEventHandler writeEditEventHandler, MotionEvent motionEvent) {
        this.outer = writeEditEventHandler;
        this.val$event = motionEvent;
    }

    /**
     * Shows the caret context menu, then a toast when long-press hyperlinks are enabled and the
     * caret is on a hyperlink.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            this.outer.showContextMenu(this.val$event, WriteEventHandler$SelectionState.ON_CARET);
            if (this.outer.isLongPressHyperlinkEnabled() && this.outer.writeInterface.isHyperlink(this.outer.context.getDocType(), this.outer.context.getDocId())) {
                Resources resources = this.outer.context.getResources();
                this.outer.mWriteUIManager.showToastMessage(resources.getString(2131166968));
            }
            return;
        }
    }
}
