package com.tf.thinkdroid.write.ni.edit;

import android.view.MotionEvent;

class WriteEditEventHandler$19
implements Runnable {
    final WriteEditEventHandler outer;
    final MotionEvent event;

    WriteEditEventHandler$19(WriteEditEventHandler writeEditEventHandler, MotionEvent motionEvent) {
        this.outer = writeEditEventHandler;
        this.event = motionEvent;
    }

    /**
     * mWillShowContextMenu is true only while the table menu is being shown, and is reset right
     * after.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            this.outer.mWillShowContextMenu = true;
            this.outer.showContextMenuForTable(this.event, this.outer.mSelectedTableHandler);
            this.outer.mWillShowContextMenu = false;
            return;
        }
    }
}
