package com.tf.common.renderer;

/**
 * The vertical metrics of a font at a size, in pixels, as a paint gives them: ascent and top are
 * negative (above the baseline), descent and bottom positive.
 */
public class NativeFontMetricsInt {

    public int top;
    public int ascent;
    public int descent;
    public int bottom;
    public int leading;

    protected NativeFontMetricsInt() {
    }

    public static NativeFontMetricsInt create$() {
        return new NativeFontMetricsInt();
    }

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    public int getLeading() {
        return leading;
    }
}
