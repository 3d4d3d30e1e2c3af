package com.tf.show.doc;

/**
 * The colours a comment is drawn in: each comment author has a style of his own, so the comments of
 * one author share their border and fill.
 */
public final class ShowCommentStyle {

    private static final ShowCommentStyle[] STYLES = {
        new ShowCommentStyle(0xFFE0A100, 0xFFFFF2B3),
        new ShowCommentStyle(0xFF3A7BD5, 0xFFD6E6FB),
        new ShowCommentStyle(0xFF3C9D3C, 0xFFD8F0D2),
        new ShowCommentStyle(0xFFD0463B, 0xFFFBDAD6),
        new ShowCommentStyle(0xFF8A4FBF, 0xFFEADCF6),
        new ShowCommentStyle(0xFF1E9E9E, 0xFFD2F1F1),
    };

    public final int borderColor;
    public final int backgroundColor;

    private ShowCommentStyle(int borderColor, int backgroundColor) {
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
    }

    /** The style of the author with the index; the styles repeat after the last one. */
    public static ShowCommentStyle fromIndex(int index) {
        int n = STYLES.length;
        return STYLES[((index % n) + n) % n];
    }

    /** The style of the comments of the author with the id. */
    public static ShowCommentStyle forAuthor(int authorId) {
        return fromIndex(authorId);
    }
}
