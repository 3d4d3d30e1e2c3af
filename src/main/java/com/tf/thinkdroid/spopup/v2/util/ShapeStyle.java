/*
 * Holds shape-style values behind the TextStyleSettings interface. Each setter writes one field,
 * and some getters read a field back under a different name. ShapeStyles fills one shared instance
 * and passes its getter results to the shape code.
 */
package com.tf.thinkdroid.spopup.v2.util;

import com.tf.thinkdroid.common.widget.TextStyleSettings;

/**
 * Shape style definitions.
 */
public final class ShapeStyle implements TextStyleSettings {

    /**
     * Setter and getter pairs: setTextSize/getTextSize use strokeWidth, setFontName/getFontName
     * borderColor, setTextColor/getTextColor fontSize, setLabel/getHint fillColor, and
     * setContentDescription/getText shadowColor. setMinWidth writes opacity, which has no getter
     * here.
     */
    private float strokeWidth;
    private String borderColor;
    private int fontSize;
    private int offsetX;
    private int offsetY;
    private int blur;
    private boolean bold;
    private int spread;
    private int opacity;
    private String fillColor;
    private String shadowColor;

    /**
     * setMaxLines, setGravity, setLineSpacing and setPadding set blur, offsetX, spread and offsetY
     * to 0 whatever value is passed.
     */
    @Override
    public final void setMaxLines(final int aValue) {
        this.blur = 0;
    }

    @Override
    public final float getTextSize() {
        return strokeWidth;
    }

    @Override
    public final String getText() {
        return shadowColor;
    }

    @Override
    public final void setGravity(final int aValue) {
        this.offsetX = 0;
    }

    @Override
    public final void setMinWidth(final int aValue) {
        this.opacity = aValue;
    }

    @Override
    public final void setLabel(final String aValue) {
        this.fillColor = aValue;
    }

    @Override
    public final void setLineSpacing(final int aValue) {
        this.spread = 0;
    }

    @Override
    public final void setPadding(final int aValue) {
        this.offsetY = 0;
    }

    @Override
    public final void setFontName(final String aValue) {
        this.borderColor = aValue;

    }

    @Override
    public final void setBold(final boolean aValue) {
        this.bold = aValue;
    }

    @Override
    public final void setContentDescription(final String aValue) {
        this.shadowColor = aValue;
    }

    @Override
    public final String getFontName() {
        return borderColor;
    }

    @Override
    public final void setTextSize(final float aValue) {
        this.strokeWidth = aValue;
    }

    @Override
    public final boolean isBold() {
        return bold;
    }

    @Override
    public final void setTextColor(final int aValue) {
        this.fontSize = aValue;
    }

    @Override
    public final String getHint() {
        return fillColor;
    }

    @Override
    public final int getTextColor() {
        return fontSize;
    }

}
