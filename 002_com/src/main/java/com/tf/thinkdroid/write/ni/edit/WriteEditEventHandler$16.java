package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$16
implements Runnable {
    final WriteEditEventHandler outer;
    final AbstractWriteActivity activity;

    WriteEditEventHandler$16(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity) {
        this.outer = writeEditEventHandler;
        this.activity = abstractWriteActivity;
    }

    /**
     * Runs when a find starts: clears multi-shape bounds and crop tracking and ends composing text
     * so the search sees committed text.
     */
    public void run() {
        this.activity.getWriteActionManager().getFindContext().onStarted();
        this.outer.view.getMultiShapeBoundsHandler().reset();
        this.outer.view.getCropTracker().resetTracker();
        this.outer.endComposingText();
    }
}
