package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRow;

/**
 * A row of a workbook sheet: a {@link CellRow} whose cell array can be sized ahead of use.
 */
public class Cell extends CellRow {

    public Cell(short height, short style, boolean customHeight) {
        super(height, style, customHeight);
    }

    /**
     * A row whose cell array already has arrayLength slots, the first populatedLength of them
     * counting as used.
     */
    public Cell(short height, short style, boolean customHeight, int arrayLength, int populatedLength) {
        super(height, style, customHeight);
        values = new com.tf.spreadsheet.doc.CellValue2[arrayLength];
        last = (short) (populatedLength - 1);
    }

    protected Cell(Cell row) {
        super(row);
        this.outline = row.outline;
    }

    /** Outline level in bits 0..2, collapsed flag in bit 3. */
    private byte outline;

    public final int getOutlineLevel() {
        return outline & 7;
    }

    public final void setOutlineLevel(int level) {
        outline = (byte) (outline & ~7 | level & 7);
    }

    /** Whether the outline group this row sums up is collapsed. */
    public final boolean isCollapsed() {
        return (outline & 8) == 8;
    }

    public final void setCollapsed(boolean collapsed) {
        outline = (byte) (collapsed ? outline | 8 : outline & ~8);
    }

    /** The height the row takes on the sheet: 0 while it is hidden. */
    public final short getEffectiveHeight() {
        return isHidden() ? 0 : getHeight();
    }
}
