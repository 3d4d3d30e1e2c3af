/*
 * Runs work posted to it as messages: when a message has `what` 7 and carries a `Runnable` in
 * `obj`, that runnable is run on this handler's thread. Any other message is ignored, and any
 * exception the runnable throws is printed and swallowed.
 */
package com.tf.thinkdroid.show.comment;

import android.os.Handler;
import android.os.Message;

final class CommentHandler extends Handler {

    /**
     * The shared handler instance.
     */
    private static CommentHandler instance;

    /**
     * Returns the singleton instance of this class.
     *
     * @return singleton instance
     */
    static CommentHandler getInstance() {
        // Created lazily without synchronization; the no-argument `Handler` constructor binds to
        // the looper of whichever thread makes the first call, so that thread must have a
        // `Looper`.
        if (instance == null) {
            instance = new CommentHandler();
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
            case 7:
                if (msg.obj instanceof Runnable) {
                    Runnable r = (Runnable) msg.obj;
                    r.run();
                }
                break;
            default:
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
