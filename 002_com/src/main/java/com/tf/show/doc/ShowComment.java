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

    public ShowComment(Slide slide, int authorId, int commentIndex) {
        this.slide = slide;
        this.authorId = authorId;
        this.commentIndex = commentIndex;
    }
}
