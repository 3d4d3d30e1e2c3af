package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.CellValue2;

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
    }

    /** Set on a row an auto filter hides. */
    private static final byte FILTERED = 8;

    public final CellValue2 getValueAt(int col) {
        return getCell(col);
    }

    /** The kind of the value in the column, 0 for no value. */
    public final short getCellType(int col) {
        return getValueAt(col).getXfIndex();
    }

    public final short getFirstCol() {
        return getFirstColumn();
    }

    public final short getLastCol() {
        return getLastColumn();
    }

    public final short getStartCol() {
        return getFirstColumn();
    }

    public final short getEndCol() {
        return getLastColumn();
    }

    /** Whether the row holds no value in the columns first to last. */
    public final boolean isBlank(int first, int last) {
        for (int col = Math.max(first, getFirstColumn()); col <= last && col <= getLastColumn(); col++) {
            CellValue2 value = getCell(col);
            if (value != null && !value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Whether a cell in the columns first to last holds a value or a style of its own. */
    public final boolean hasStyleBetween(int first, int last) {
        for (int col = Math.max(first, getFirstColumn()); col <= last && col <= getLastColumn(); col++) {
            CellValue2 value = getCell(col);
            if (value != null && value != EMPTY) {
                return true;
            }
        }
        return false;
    }

    /** Whether the row holds cell slots. */
    public final boolean isSpanning() {
        return getLastColumn() >= getFirstColumn();
    }

    /** Whether the row has a style of its own, which its empty cells take. */
    public final boolean isFlagged() {
        return isStyled();
    }

    public final void setFlagged(boolean flagged) {
        rowState = (byte) (flagged ? rowState | STYLED : rowState & ~STYLED);
    }

    /** Whether an auto filter hides the row. */
    public final boolean isSealed() {
        return (rowState & FILTERED) != 0;
    }

    public final void setFiltered(boolean filtered) {
        rowState = (byte) (filtered ? rowState | FILTERED : rowState & ~FILTERED);
    }

    /** The height the row takes on the sheet: 0 while it is hidden. */
    public final short getEffectiveHeight() {
        return isHidden() ? 0 : getHeight();
    }

    /** The row's state bits (styled, hidden, custom height, filtered). */
    public final byte getType() {
        return rowState;
    }

    /** The height, which the row's info range takes as its start. */
    public final short getStart() {
        return getHeight();
    }

    /** The style, which the row's info range takes as its end. */
    public final short getEnd() {
        return getStyleIndex();
    }

    /** Whether the row has a height of its own. */
    public final boolean hasCustomFormat() {
        return isCustomHeight();
    }
}
