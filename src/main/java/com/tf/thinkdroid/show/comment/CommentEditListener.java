package com.tf.thinkdroid.show.comment;

import com.tf.show.doc.ShowComment;

/**
 * Receives the text that the user edited in a comment.
 */
public interface CommentEditListener {

    /**
     * Saves user inputs to the comment instance.
     *
     * @param comment the edited comment
     * @param str the edited text
     */
    public void saveComment(ShowComment comment, CharSequence str);
}
