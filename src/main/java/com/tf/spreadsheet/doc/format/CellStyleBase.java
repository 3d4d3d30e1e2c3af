package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.TableEntry;

/**
 * An entry of the cell format table that carries the fill color (red, green, blue bytes).
 */
public abstract class CellStyleBase extends TableEntry {

    public byte fillRed;
    public byte fillGreen;
    public byte fillBlue;

    protected CellStyleBase(byte red, byte green, byte blue) {
        fillRed = red;
        fillGreen = green;
        fillBlue = blue;
    }

    /**
     * Same fill color; the subclasses compare the rest.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CellStyleBase)) {
            return false;
        }
        CellStyleBase other = (CellStyleBase) obj;
        return fillRed == other.fillRed && fillGreen == other.fillGreen && fillBlue == other.fillBlue;
    }

    @Override
    public int hashCode() {
        return ((fillRed & 0xff) << 16) | ((fillGreen & 0xff) << 8) | (fillBlue & 0xff);
    }
}
