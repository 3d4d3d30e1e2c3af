package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.ColorInfo;

/**
 * Format value holding a color: the fill's pattern colors (kinds 1, 2) or the font color (5).
 */
public final class ColorFormat extends FormatValue {

    public ColorInfo color;

    public ColorFormat(byte kind, ColorInfo color) {
        super(kind);
        this.color = color;
    }

    @Override
    public final FormatValue copy() {
        return new ColorFormat(kind, color != null ? color.copy() : null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        ColorInfo other = ((ColorFormat) obj).color;
        return color == null ? other == null : color.equals(other);
    }
}
