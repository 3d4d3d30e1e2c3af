/*
 * Serves as the Handler.Callback for a SlideShapeTracker owner: handleMessage reports a message
 * whose what is 1 as handled without acting on it, and returns false for every other code.
 */
package com.tf.thinkdroid.show.tracker;

import android.os.Handler;
import android.os.Message;

final class TrackerMessageHandler implements Handler.Callback {
    final SlideShapeTracker owner;

    private TrackerMessageHandler(SlideShapeTracker tracker) {
        this.owner = tracker;
    }

    TrackerMessageHandler(SlideShapeTracker tracker, byte ignored) {
        this(tracker);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                return true;
            default:
                return false;
        }
    }
}
