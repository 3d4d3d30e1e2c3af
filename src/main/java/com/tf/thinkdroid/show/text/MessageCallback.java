/*
 * A Handler callback tied to a gesture listener. It reports only message code 1 as handled and
 * does no other work with any message.
 */
package com.tf.thinkdroid.show.text;

import android.os.Handler;
import android.os.Message;

final class MessageCallback implements Handler.Callback {
    
    final TextSelectionGestureListener listener;
    
    private MessageCallback(TextSelectionGestureListener listener) {
        this.listener = listener;
    }
    
    /**
     * The byte argument is ignored. This constructor only forwards to the private one.
     */
    MessageCallback(TextSelectionGestureListener listener, byte unused) {
        this(listener);
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
        boolean handled = false;
        switch(msg.what) {
        case 1:
            handled = true;
            break;
        default:
            break;
        }
        return handled;
    }
}
