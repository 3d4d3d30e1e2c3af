package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$24
implements Runnable {
    final WriteEditEventHandler outer;
    final WriteInterface val$ni;
    final AbstractWriteActivity val$activity;
    final WriteEditorView val$view;

    WriteEditEventHandler$24(WriteEditEventHandler writeEditEventHandler, WriteInterface writeInterface, AbstractWriteActivity abstractWriteActivity, WriteEditorView writeEditorView) {
        this.outer = writeEditEventHandler;
        this.val$ni = writeInterface;
        this.val$activity = abstractWriteActivity;
        this.val$view = writeEditorView;
    }

    /**
     * Moves to the dot or mark in the activity's document, then requests a redraw from any thread
     * via postInvalidate.
     */
    public void run() {
        this.val$ni.moveToDotOrMark(this.val$activity.getDocId(), true);
        this.val$view.postInvalidate();
    }
}
