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

    public final void setComment(CharSequence text) {
        this.text = text == null ? null : text.toString();
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    /** The comment's date as the comment shows it, or an empty string when it has none. */
    public final String getDateString() {
        return date == null ? "" : java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(date);
    }

    /** The label of the comment's button: its author's initials and the author's number for it. */
    public final String getButtonText() {
        NamedCounter author = slide != null && slide.doc != null ? slide.doc.getAuthor(authorId) : null;
        return (author != null ? author.abbreviation : "") + commentIndex;
    }

    /** A copy of the comment on the same slide (the undo of a comment's text keeps one). */
    public final ShowComment copy() {
        ShowComment copy = new ShowComment(slide, authorId, commentIndex);
        copy.text = text;
        copy.date = date == null ? null : new Date(date.getTime());
        copy.x = x;
        copy.y = y;
        copy.isSelected = isSelected;
        return copy;
    }

    /** The key of the comment among all comments: its author and the author's number for it. */
    public final long getKey() {
        return ((long) authorId << 32) | (commentIndex & 0xffffffffL);
    }
}
