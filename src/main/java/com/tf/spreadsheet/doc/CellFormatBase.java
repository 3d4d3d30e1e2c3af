package com.tf.spreadsheet.doc;

/**
 * Book settings that also carry the default cell format of the book: its style bits, its text
 * flags (mode, underline, strike, indent) and the setters that change them.
 */
public abstract class CellFormatBase extends BookSettings {

    /** Bits 0-1 the mode, bit 2 underline, bit 3 strike, bits 4-19 the indent. */
    protected int flags;

    /**
     * The value with the mask bits set when on is true, cleared otherwise.
     */
    protected static int applyFlag(boolean on, int value, int mask) {
        return on ? value | mask : value & ~mask;
    }

    public abstract void setAlignment(short alignment);

    public abstract void setLocked(boolean locked);

    public abstract void setWrapText(boolean wrap);

    public abstract void setRotated(boolean rotated);

    public abstract void setMode(byte mode);

    public abstract void setUnderline(boolean underline);

    public abstract void setStrike(boolean strike);

    public abstract void setIndent(short indent);

    public abstract void setAutoSize(boolean autoSize);

    public abstract void setTitle(String title);
}
