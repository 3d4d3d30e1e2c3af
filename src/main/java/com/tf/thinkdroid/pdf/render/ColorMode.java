package com.tf.thinkdroid.pdf.render;

/**
 * The back and fore colors used when rendering a page.
 */
public class ColorMode {
    /**
     * The normal backcolor value without tint.
     */
    public static final int NORMAL_BACK_COLOR = 0xffffffff;
    
    /**
     * The normal forecolor value without tint.
     */
    public static final int NORMAL_FORE_COLOR = 0xff000000;
    
    /**
     * The backcolor of this color mode.
     */
    public int backColor;
    
    /**
     * The forecolor of this color mode.
     */
    public int foreColor;

    /**
     * Starts with opaque white behind opaque black, the untinted colors.
     */
    public ColorMode() {
        this.backColor = NORMAL_BACK_COLOR;
        this.foreColor = NORMAL_FORE_COLOR;
    }

    public ColorMode(int backColor, int foreColor) {
        this.backColor = backColor;
        this.foreColor = foreColor;
    }

    @Override
    public boolean equals(Object another) {
        // Compares both colors only; a non-ColorMode argument throws ClassCastException and null
        // throws NullPointerException, and hashCode is not overridden to match.
        return (((ColorMode) another).backColor == this.backColor && ((ColorMode) another).foreColor == this.foreColor);
    }
}
