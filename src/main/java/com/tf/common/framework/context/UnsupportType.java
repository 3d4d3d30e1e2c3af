package com.tf.common.framework.context;

/**
 * What a binary spreadsheet reader met and could not keep.
 */
public enum UnsupportType {
    /** A cell format (style) record that cannot be kept; described as the style message. */
    CELL_FORMAT(3021);

    public final int type;

    UnsupportType(int type) {
        this.type = type;
    }
}
