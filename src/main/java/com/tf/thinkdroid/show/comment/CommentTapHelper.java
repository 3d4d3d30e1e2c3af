package com.tf.thinkdroid.show.comment;

import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * Holds the activity and view used to show a comment's context menu after a single tap.
 */
public final class CommentTapHelper {

    /**
     * Read once when the class loads; the same delay is used for the pending menu and for deciding
     * whether a double tap follows.
     */
    static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    
    ShowActivity activity;
    View view;
    
    public CommentTapHelper(final ShowActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    public static void cancelPendingTap() {
        final Handler handler = CommentHandler.getInstance();
        // 7: pending context menu message
        if (handler != null && handler.hasMessages(7)) {
            handler.removeMessages(7);
        }
    }
}
