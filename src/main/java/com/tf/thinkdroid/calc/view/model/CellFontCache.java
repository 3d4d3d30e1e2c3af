package com.tf.thinkdroid.calc.view.model;

import com.tf.common.awt.TFToolkit;
import com.tf.spreadsheet.doc.format.CellFontMgr;
import com.tf.spreadsheet.doc.format.FontValues;
import com.tf.spreadsheet.doc.jproxy.ICellFontCache;

/**
 * a cache class of CellFont
 */
public class CellFontCache implements ICellFontCache, FontValues {
    /** Point per inch */
    private static final int POINT_PER_INCH = 72;
    /** the screen resolution */
    private static int SCR_RESOLUTION = 96;
    static {
        // Keeps the 96 dpi default if the toolkit cannot report a resolution.
        try {
            SCR_RESOLUTION = TFToolkit.getScreenResolution();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * calculates the screen font size of the initial font.
     * 
     * @param previewRatio
     *            the ratio of preview.
     */
    public static float calcInitFontSize(float previewRatio) {
        return calcScrFontSize(CellFontMgr.getInitFontSize(), previewRatio);
    }

    /**
     * calculates the screen font size of the specified point font size.
     * 
     * @param pointSize
     *            the point size.
     * @param previewRatio
     *            the ratio of preview.
     */

    public static float calcScrFontSize(float pointSize, float previewRatio) {
        // Converts points to pixels: at 96 dpi a 12 pt font with ratio 1 gives 96*12/72 = 16.
        return SCR_RESOLUTION * pointSize * previewRatio / POINT_PER_INCH;
    }

    /** font name */
    private String name;
    /** font size */
    private float size;
    /** color index */
    private byte fontColor;
    /** underline, outline, shadow */
    private byte underline;
    /** some effects */
    private byte effect;
    /** the font family */
    private byte family = 2;

    /**
     * calculates the screen font size; super- and sub-script fonts are scaled down.
     * 
     * @param zoomRatio
     *            the ratio of preview.
     */
    public float calcScrFontSize(float zoomRatio) {
        // Super- and subscript fonts are shrunk to 0.74 of the size when the underline value is at
        // least 33, and to 0.67 otherwise.
        return (float)(true == this.isSuper() || true == this.isSub()
                ? (this.getUnderline() >= 33
                        ? (calcScrFontSize(this.size, zoomRatio) * .74d)
                        : (calcScrFontSize(this.size, zoomRatio) * .67d)) : calcScrFontSize(this.size,
                        zoomRatio));
    }

    /**
     * Builds a new object from the fields rather than calling Object.clone.
     */
    public final CellFontCache clone() {
        CellFontCache cf = new CellFontCache();
        cf.set(this.name, this.size, this.fontColor, this.underline, this.effect, this.family);
        return cf;
    }

    /**
     * returns the effect of the font
     * 
     * @return the effect

     */
    public byte getEffect() {
        return effect;
    }

    /**
     * return the number of the font family (2 by default).
     * 
     * @return the font family id

     */
    public byte getFamily() {
        return family;
    }

    /**
     * returns the color index of the font
     * 
     * @return the font color index

     */
    public byte getFontColor() {
        return fontColor;
    }

    /**
     * return the name of the font
     * 
     * @return the font name

     */
    public String getName() {
        return name;
    }

    /**
     * returns the size of the font
     * 
     * @return the font size

     */
    public float getSize() {
        return size;
    }

    /**
     * return the underline type.
     * 
     * @return the underline type.
     */
    @Override
    public byte getUnderline() {
        return underline;
    }

    /**
     * returns whether the font is bold style or not
     * 
     * @return whether it is bold
     */
    @Override
    public final boolean isBold() {
        // Bits in effect: 1 is superscript, 2 subscript, 4 bold, 8 italic, 0x10 strike-out.
        return ((effect & 4) == 4);
    }

    /**
     * returns whether the font is italic style or not
     * 
     * @return whether it is italic
     */
    @Override
    public final boolean isItalic() {
        return ((effect & 8) == 8);
    }

    /**
     * returns that the outline style of the font
     * 
     * @return the effect of the outline style

     */
    public final boolean isOutline() {
        // Bits in underline: 4 is outline and 8 is shadow; bits 0x23 hold the underline type.
        return ((underline & 4) == 4);
    }

    /**
     * returns the shadow attribute of the font
     * 
     * @return the effect of the shadow
     */
    public final boolean isShadow() {
        return ((underline & 8) == 8);
    }

    /**
     * returns whether the font has strike-out style or not
     * 
     * @return whether it is strike-out
     */
    @Override
    public final boolean isStrike() {
        return ((effect & 0x10) == 0x10);
    }

    /**
     * returns whether the font is sub-script style or not
     * 
     * @return whether it is sub-script
     */
    @Override
    public final boolean isSub() {
        return ((effect & 2) == 2);
    }

    /**
     * returns whether the font is super-script style or not
     * 
     * @return whether it is super-script
     */
    @Override
    public final boolean isSuper() {
        return ((effect & 1) == 1);
    }

    public void set(String name, float size, byte fontColor, byte underline, byte effect, byte family) {
        this.name = name;
        this.size = size;
        this.fontColor = fontColor;
        this.underline = underline;
        this.effect = effect;
        this.family = family;
    }

    public void setBold(boolean bold) {
        // The cast back to byte keeps the flags in the low eight bits.
        this.effect = bold ? (byte)(this.effect | 4) : (byte)(this.effect & (~4));
    }

    public void setFamily(byte family) {
        this.family = family;
    }

    public void setFontColor(byte fontColor) {
        this.fontColor = fontColor;
    }

    public void setItalic(boolean italic) {
        this.effect = italic ? (byte)(this.effect | 8) : (byte)(this.effect & (~8));
    }

    public void setName(String name) {
        this.name = name;
    }

    public final void setOutline(boolean outline) {
        this.underline = outline ? (byte)(this.underline | 4) : (byte)(this.underline & (~4));
    }

    public final void setShadow(boolean shadow) {
        this.underline = shadow ? (byte)(this.underline | 8) : (byte)(this.underline & (~8));
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setStrike(boolean strikeout) {
        this.effect = strikeout ? (byte)(this.effect | 0x10) : (byte)(this.effect & (~0x10));
    }

    public void setSub(boolean sub) {
        this.effect = sub ? (byte)(this.effect | 2) : (byte)(this.effect & (~2));
    }

    public void setSuper(boolean _super) {
        this.effect = _super ? (byte)(this.effect | 1) : (byte)(this.effect & (~1));
    }

    /**
     * Bits 0x23 are cleared, then the type is ORed in; the type should not set bit 4 or 8, or it
     * changes outline or shadow.
     */
    public void setUnderline(byte type) {
        // clears the underline type bits, keeps outline and shadow
        this.underline = (byte) (this.underline & (~0x23) | type);
    }
}
