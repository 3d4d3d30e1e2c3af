package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$17
implements Runnable {
    final WriteEditEventHandler outer;
    final AbstractWriteActivity activity;
    final int order;
    final int total;

    WriteEditEventHandler$17(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity, int order, int total) {
        this.outer = writeEditEventHandler;
        this.activity = abstractWriteActivity;
        this.order = order;
        this.total = total;
    }

    /**
     * Runs when a find ends: reports the match order and total, then syncs the input connection
     * and IME to the native selection.
     */
    public void run() {
        this.activity.getWriteActionManager().getFindContext().onFinished(this.order, this.total);
        // Fills mNativeRange in place; the next two lines read its start and end, so it must run
        // first.
        this.outer.writeInterface.getRange(this.activity.getDocId(), this.outer.mNativeRange);
        this.outer.view.getInputConnection().setSelection(this.outer.mNativeRange.mStart, this.outer.mNativeRange.mEnd);
        // Passing -1 for both composing bounds tells the IME there is no composing region.
        this.activity.getInputMethodManager().updateSelection(this.outer.view, this.outer.mNativeRange.mStart, this.outer.mNativeRange.mEnd, -1, -1);
        this.activity.getWriteView().postInvalidate();
    }
}
