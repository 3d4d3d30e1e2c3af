package com.tf.show.doc.text;

/**
 * The side of the character at an offset where the caret stands: on the leading side (before the
 * character, as after moving forward) or on the trailing side (after the previous one). The other
 * names are the same two sides.
 */
public enum CaretPosition {
    LEADING, TRAILING;

    public static final CaretPosition FORWARD = LEADING;
    public static final CaretPosition BACKWARD = TRAILING;
    public static final CaretPosition CARET_FORWARD_SIDE = LEADING;
    public static final CaretPosition CARET_BACKWARD_SIDE = TRAILING;
    public static final CaretPosition DEFAULT = LEADING;
    public static final CaretPosition START = LEADING;
    public static final CaretPosition END = TRAILING;
}
