package com.tf.thinkdroid.show.text;

/**
 * The underline of a text style: its type (0 for none) and its colour.
 */
public final class FontInfo2 {
    public final int underlineStyle;
    public final int underlineColor;

    public FontInfo2(int underlineStyle, int underlineColor) {
        this.underlineStyle = underlineStyle;
        this.underlineColor = underlineColor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontInfo2 && ((FontInfo2) o).underlineStyle == underlineStyle
                && ((FontInfo2) o).underlineColor == underlineColor;
    }

    @Override
    public int hashCode() {
        return underlineStyle * 31 + underlineColor;
    }
}
