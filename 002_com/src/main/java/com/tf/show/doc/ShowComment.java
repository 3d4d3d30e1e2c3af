package com.tf.show.doc;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a slide by an author, numbered per author.
 */
public class ShowComment implements Serializable {

    private static final long serialVersionUID = 1L;

    public transient Slide slide;
    public int authorId;
    /** The author's number for this comment; 0 until one is assigned. */
    public int commentIndex;
    public String text;
    public Date date;
    public int x;
    public int y;
    /** Whether the comment is the selected one of its slide. */
    public boolean isSelected;

    public ShowComment(Slide slide, int authorId, int commentIndex) {
        this.slide = slide;
        this.authorId = authorId;
        this.commentIndex = commentIndex;
    }

    /** The key of the comment among all comments: its author and the author's number for it. */
    public final long getKey() {
        return ((long) authorId << 32) | (commentIndex & 0xffffffffL);
    }
}
