/*
 * Timer task that scrolls the handler's document by one full view height, up when the handler's
 * pageMoveUp is set and down otherwise, then requests a redraw with postInvalidate because it runs
 * off the UI thread.
 */
package com.tf.thinkdroid.textview;

import java.util.TimerTask;

class PageMoveTask extends TimerTask {

    final TextViewEventHandler handler;

    PageMoveTask(TextViewEventHandler handler) {

        this.handler = handler;
    }

    @Override
    public void run() {

        int height = handler.textView.getHeight();
        if (handler.pageMoveUp) {
            handler.nativeInterface.moveBy(handler.document, 0.0f, -height);
        } else {
            handler.nativeInterface.moveBy(handler.document, 0.0f, height);
        }

        handler.textView.postInvalidate();
    }
}
