package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;

import com.tf.show.doc.ShowComment;

/**
 * A listener that performs additional tasks after a comment's bounds have changed.
 */
public interface CommentBoundsListener {
    /**
     * A callback that is fired when a comment's bounds are changed.
     * @param comment the changed comment
     * @param oldRect the comment's previous bounds
     * @param newRect the comment's current bounds
     */
    public void onCommentBoundsChanged(ShowComment comment, RectF oldRect, RectF newRect);
}
