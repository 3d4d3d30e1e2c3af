package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.ColorInfo;

/**
 * Format value of one border (kinds 6 left, 7 right, 8 top, 9 bottom, 10 and up the diagonals):
 * its line style (index) and color.
 */
public final class BorderFormat extends FormatValue {

    public ColorInfo color;
    public byte index;

    public BorderFormat(byte kind, ColorInfo color, byte lineStyle) {
        super(kind);
        this.color = color;
        this.index = lineStyle;
    }

    @Override
    public final FormatValue copy() {
        return new BorderFormat(kind, color != null ? color.copy() : null, index);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        BorderFormat other = (BorderFormat) obj;
        return index == other.index && (color == null ? other.color == null : color.equals(other.color));
    }
}
