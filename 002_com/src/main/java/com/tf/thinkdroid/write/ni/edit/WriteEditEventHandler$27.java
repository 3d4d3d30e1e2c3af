package com.tf.thinkdroid.write.ni.edit;

import android.view.MotionEvent;

class WriteEditEventHandler$27
implements Runnable {
    final WriteEditEventHandler outer;
    final MotionEvent val$event;
    final float val$dy;
    final boolean val$isCaretHandler;

    WriteEditEventHandler$27(WriteEditEventHandler writeEditEventHandler, MotionEvent motionEvent, float dy, boolean isCaretHandler) {
        this.outer = writeEditEventHandler;
        this.val$event = motionEvent;
        this.val$dy = dy;
        this.val$isCaretHandler = isCaretHandler;
    }

    /**
     * Auto-scroll runs only if mIsAutoScroll is still set when this runs, so clearing it stops
     * pending steps.
     */
    public void run() {
        if (this.outer.mIsAutoScroll) {
            this.outer.autoScroll(this.val$event, this.val$dy, this.val$isCaretHandler);
        }
    }
}
