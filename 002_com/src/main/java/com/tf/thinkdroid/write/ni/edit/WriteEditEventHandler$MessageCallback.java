package com.tf.thinkdroid.write.ni.edit;

import android.os.Handler;
import android.os.Message;

/**
 * Handler callback: what 1 restarts the caret, what 2 refreshes the shape tracker, other codes are
 * ignored.
 */
class WriteEditEventHandler$MessageCallback implements Handler.Callback {

    final  WriteEditEventHandler eventHandler;

    @SuppressWarnings("synthetic-access")
    WriteEditEventHandler$MessageCallback(WriteEditEventHandler writeEditEventHandler) {
        eventHandler=writeEditEventHandler;
    }

    public boolean handleMessage(Message message) {
        // Unlike the runnables, context is not null-checked here.
        if (eventHandler.context.isFinishing() ||  eventHandler.context.getAPILevel().isDestroyed()) {
            return false;
        }
        switch (message.what) {
        case 1 :
            eventHandler.view.getCaret().start();
            break;
        case 2 :
            eventHandler.updateShapeTracker();
            break;
        default :
            break;
    }
        // Always false, so the Handler's own handleMessage still runs after this.
        return false;
    }
}
