package com.tf.thinkdroid.calc.view.model;

import com.tf.spreadsheet.doc.format.AlignmentValues;
import com.tf.spreadsheet.doc.jproxy.ICellFormatCache;

/**
 * a cache class for CellFormat
 */
public class CellFormatCache implements ICellFormatCache, AlignmentValues {
    /** the number format */
    private short format;
    /** the cell font */
    private short cellFont;
    /** the alignment */
    private int alignment;

    /** the border style */
    private byte topStyle;
    /** the border color */
    private byte topColor;
    /** the border style */
    private byte bottomStyle;
    /** the border color */
    private byte bottomColor;
    /** the border style */
    private byte leftStyle;
    /** the border color */
    private byte leftColor;
    /** the border style */
    private byte rightStyle;
    /** the border color */
    private byte rightColor;
    /** the border style */
    private byte diagStyle;
    /** the border color */
    private byte diagColor;
    /** the border style */
    private byte diagGrbit;
    /** the fill (background) color */
    private byte fillColor;
    /** the pattern type for filling the cell (for the simple pattern.) */
    private byte patternType;
    /** the pattern color (pattern fore color) for filling the cell */
    private byte patternColor;

    /**
     * Returns a separate object with every field copied.
     */
    public CellFormatCache copy() {
        CellFormatCache cellFormat = new CellFormatCache();
        cellFormat.set(format, cellFont, alignment,

        topStyle, topColor, bottomStyle, bottomColor,

        leftStyle, leftColor, rightStyle, rightColor,

        diagStyle, diagColor, diagGrbit, fillColor,

        patternType, patternColor);

        return cellFormat;
    }

    /**
     * returns the align type (the vertical alignment + the horizontal alignment +the is wrap text)
     */
    public int getAlign() {
        // Returns the same packed value as getAlignment.
        return alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * return the color index of the bottom border
     * 
     * @return the color index

     */
    public byte getBottomColor() {
        return bottomColor;
    }

    /**
     * return the border style of the bottom border
     * 
     * @return the border style

     */
    public byte getBottomStyle() {
        return bottomStyle;
    }

    /**
     * returns the index for the cell font manager
     * 
     * @return the index

     */
    public short getCellFont() {
        return cellFont;
    }

    /**
     * return the color index of the diagonal borders
     * 
     * @return the color index

     */
    public byte getDiagColor() {
        return diagColor;
    }

    /**
     * return the diagonal border style.
     * 
     * @return the diagonal border style

     */
    public byte getDiagGrbit() {
        return diagGrbit;
    }

    /**
     * return the border style of the diagonal borders
     * 
     * @return the border style

     */
    public byte getDiagStyle() {
        return diagStyle;
    }

    /**
     * returns the fill color of the cell
     * 
     * @return the color index

     */
    public byte getFillColor() {
        return fillColor;
    }

    /**
     * returns the index for the number format manager
     * 
     * @return the index

     */
    public short getFormat() {
        return format;
    }

    /**
     * returns the horizontal alignment.
     */
    public int getHAlign() {
        // The horizontal alignment stays at its bit position and is not shifted down.
        return alignment & 0x3f800000;
    }

    /**
     * returns the indent size
     * 
     * @return the indent size

     */
    public int getIndent() {
        // The low five bits hold the indent, giving a range of 0 to 31.
        return (byte)(alignment & 0x1f);
    }

    /**
     * return the color index of the left border
     * 
     * @return the color index

     */
    public byte getLeftColor() {
        return leftColor;
    }

    /**
     * return the border style of the left border
     * 
     * @return the border style

     */
    public byte getLeftStyle() {
        return leftStyle;
    }

    /**
     * returns the pattern color (the fore color of pattern) of the cell
     * 
     * @return the color index

     */
    public byte getPatternColor() {
        return patternColor;
    }

    /**
     * returns the pattern type of filling the cell
     * 
     * @return the pattern type

     */
    public byte getPatternType() {
        return patternType;
    }

    /**
     * return the color index of the right border
     * 
     * @return the color index

     */
    public byte getRightColor() {
        return rightColor;
    }

    /**
     * return the border style of the right border
     * 
     * @return the border style

     */
    public byte getRightStyle() {
        return rightStyle;
    }

    /**
     * return the color index of the top border
     * 
     * @return the color index

     */
    public byte getTopColor() {
        return topColor;
    }

    /**
     * return the border style of the top border
     * 
     * @return the border style

     */
    public byte getTopStyle() {
        return topStyle;
    }

    /**
     * returns the vertical alignment.
     */
    public int getVAlign() {
        // The vertical alignment stays at its bit position and is not shifted down.
        return alignment & 0x780000;
    }

    /**
     * True if any border style or color is non-zero; fill and pattern are not considered.
     */
    public final boolean isBorderSetted() {
        return topStyle != 0 || topColor != 0 || bottomStyle != 0 || bottomColor != 0
                || leftStyle != 0 || leftColor != 0 || rightStyle != 0 || rightColor != 0
                || diagStyle != 0 || diagColor != 0 || diagGrbit != 0;
    }

    public boolean isMerged() {
        // Bit 0x10000 of alignment marks a merged cell.
        return (alignment & 0x10000) == 0x10000;
    }

    /**
     * returns whether the text is wrapping or not
     * 
     * @return whether it is wrapping or not

     */
    public boolean iswrap() {
        // Bit 0x40000 of alignment marks wrapped text.
        return (alignment & 0x40000) == 0x40000;
    }

    /**
     * The argument order must match the order used in copy().
     */
    public void set(short format, short cellFont, int align, byte topStyle, byte topColor,
            byte bottomStyle, byte bottomColor, byte leftStyle, byte leftColor, byte rightStyle,
            byte rightColor, byte diagStyle, byte diagColor, byte diagGrbit, byte fillColor,
            byte patternType, byte patternColor) {
        this.format = format;
        this.cellFont = cellFont;
        this.alignment = align;

        this.topStyle = topStyle;
        this.topColor = topColor;
        this.bottomStyle = bottomStyle;
        this.bottomColor = bottomColor;

        this.leftStyle = leftStyle;
        this.leftColor = leftColor;
        this.rightStyle = rightStyle;
        this.rightColor = rightColor;

        this.diagStyle = diagStyle;
        this.diagColor = diagColor;
        this.diagGrbit = diagGrbit;

        this.fillColor = fillColor;

        this.patternType = patternType;
        this.patternColor = patternColor;
    }

    /**
     * set the color index of the bottom border
     */
    public void setBottomColor(byte bottomColor) {
        this.bottomColor = bottomColor;
    }

    /**
     * set the border style of the bottom border
     */
    public void setBottomStyle(byte bottomStyle) {
        this.bottomStyle = bottomStyle;
    }

    /**
     * set the color index of the left border
     */
    public final void setLeftColor(byte leftColor) {
        this.leftColor = leftColor;
    }

    /**
     * set the border style of the left border
     */
    public final void setLeftStyle(byte leftStyle) {
        this.leftStyle = leftStyle;
    }

    /**
     * set the color index of the right border
     */
    public final void setRightColor(byte rightColor) {
        this.rightColor = rightColor;
    }

    /**
     * set the border style of the right border
     */
    public final void setRightStyle(byte rightStyle) {
        this.rightStyle = rightStyle;
    }
}
