package com.tf.spreadsheet.doc;

/**
 * One row of a sheet: its height, style and flags, and the cells of columns first..last in
 * values[column - first]. A null slot is an empty cell.
 */
public class CellRow implements Cloneable {

    /**
     * The cell standing for every column that holds nothing.
     */
    public static final CellValue2 EMPTY = new EmptyCell();

    public static final CellValue2 EMPTY_CELL = EMPTY;

    public static final CellValue2 defaultCell = EMPTY;

    /** rowState bit: the row has its own style. */
    protected static final byte STYLED = 1;

    /** rowState bit: the row is hidden. */
    protected static final byte HIDDEN = 2;

    /** rowState bit: the row has its own height. */
    protected static final byte CUSTOM_HEIGHT = 4;

    protected short first = 0;

    protected short last = -1;

    protected CellValue2[] values;

    protected short height;

    protected short style;

    protected byte rowState;

    private boolean needsRefresh;

    public CellRow(short height, short style, boolean customHeight) {
        this.height = height;
        this.style = style;
        if (customHeight) {
            rowState |= CUSTOM_HEIGHT;
        }
    }

    /**
     * Copies the height, style and flags; the cells are copied by {@link #copyInto}.
     */
    protected CellRow(CellRow row) {
        this.height = row.height;
        this.style = row.style;
        this.rowState = row.rowState;
        this.outline = row.outline;
    }

    /** Outline level in bits 0..2, collapsed flag in bit 3. */
    private byte outline;

    public final byte getOutlineLevel() {
        return (byte) (outline & 7);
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

    @Override
    public Object clone() {
        CellRow row = new CellRow(this);
        copyInto(row);
        return row;
    }

    /**
     * Gives the target copies of this row's cells.
     */
    public final void copyInto(CellRow target) {
        target.first = first;
        target.last = last;
        if (values == null) {
            target.values = null;
        } else {
            target.values = new CellValue2[values.length];
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    target.values[i] = (CellValue2) values[i].clone();
                }
            }
        }
    }

    // ------------------------------------------------------------------ cells

    public final CellValue2 getValue(int col) {
        if (values == null || col < first || col > last) {
            return EMPTY;
        }
        CellValue2 cv = values[col - first];
        return cv == null ? EMPTY : cv;
    }

    public final CellValue2 getCell(int col) {
        return getValue(col);
    }

    public final CellValue2 getCellValue(int col) {
        return getValue(col);
    }

    /**
     * Stores the cell at the column; null or the empty cell clears it.
     */
    public final void setValue(int col, CellValue2 cv) {
        if (cv == EMPTY) {
            cv = null;
        }
        if (cv == null) {
            if (values != null && col >= first && col <= last) {
                values[col - first] = null;
            }
            return;
        }
        reserve(col, col);
        values[col - first] = cv;
    }

    public final void setCell(int col, CellValue2 cv) {
        setValue(col, cv);
    }

    /**
     * Widens the values so that they cover the columns start..end.
     */
    public final void reserve(int start, int end) {
        if (values == null) {
            values = new CellValue2[end - start + 1];
            first = (short) start;
            last = (short) end;
        } else if (start < first || end > last) {
            int newFirst = Math.min(start, first);
            int newLast = Math.max(end, last);
            CellValue2[] array = new CellValue2[newLast - newFirst + 1];
            System.arraycopy(values, 0, array, first - newFirst, values.length);
            values = array;
            first = (short) newFirst;
            last = (short) newLast;
        }
    }

    /**
     * Drops the empty slots at both ends; a row left without cells holds no array.
     */
    public final void compact() {
        if (values == null) {
            return;
        }
        int s = 0;
        int e = values.length - 1;
        while (s <= e && values[s] == null) {
            s++;
        }
        while (e >= s && values[e] == null) {
            e--;
        }
        if (s > e) {
            clear();
        } else if (s > 0 || e < values.length - 1) {
            CellValue2[] array = new CellValue2[e - s + 1];
            System.arraycopy(values, s, array, 0, array.length);
            values = array;
            first = (short) (first + s);
            last = (short) (first + array.length - 1);
        }
    }

    public final void clear() {
        values = null;
        first = 0;
        last = -1;
    }

    /**
     * The first column holding a cell, or -1 when there is none.
     */
    public final short getFirstUsed() {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    return (short) (first + i);
                }
            }
        }
        return -1;
    }

    /**
     * The last column holding a cell, or -1 when there is none.
     */
    public final short getLastUsed() {
        if (values != null) {
            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i] != null) {
                    return (short) (first + i);
                }
            }
        }
        return -1;
    }

    public final short getFirstColumn() {
        return getFirstUsed();
    }

    public final short getLastColumn() {
        return getLastUsed();
    }

    /** The lowest column the row can hold a cell in without growing. */
    public final short getMinBound() {
        return first;
    }

    /** The highest column the row can hold a cell in without growing; -1 for no cells. */
    public final short getMaxBound() {
        return last;
    }

    /**
     * True when the row holds no cell, no flag and no style other than the given one.
     */
    public final boolean isBlank(short rowStyle) {
        return getFirstUsed() == -1 && (rowState & (HIDDEN | CUSTOM_HEIGHT)) == 0
                && (!isStyled() || style == rowStyle);
    }

    // ------------------------------------------------------------------ values

    public final char[] getChars(SheetDocument doc, int col) {
        return getValue(col).getChars(doc);
    }

    /**
     * The text a user edits for the cell.
     */
    public final String getRawText(Sheet sheet, int col) {
        return getValue(col).getString(sheet.getDocument());
    }

    /**
     * Stores text kept in the document's shared text table at the given index.
     */
    public final void setValue(SheetDocument doc, int col, int textIndex, short cellStyle) {
        setValue(col, new StringCell(doc, textIndex, cellStyle));
    }

    public final void setRichText(SheetDocument doc, int col, RichText text, short cellStyle) {
        setValue(col, new StringCell(doc, doc.addNamedItem(text), cellStyle));
    }

    public final void setBoolean(SheetDocument doc, int col, boolean value, short cellStyle) {
        setValue(col, new BooleanCell(doc, value, cellStyle));
    }

    public final void setError(SheetDocument doc, int col, byte errorCode, short cellStyle) {
        setValue(col, new ErrorCell(doc, errorCode, cellStyle));
    }

    /**
     * A whole number in the int range is kept as an int, anything else as a double.
     */
    public final void setDouble(SheetDocument doc, int col, double value, short cellStyle) {
        if (value == (int) value && !(value == 0 && 1 / value < 0)) {
            setValue(col, new IntegerValue(doc, (int) value, cellStyle));
        } else {
            setValue(col, new DoubleValue(doc, value, cellStyle));
        }
    }

    public final void setDoubleExact(SheetDocument doc, int col, double value, short cellStyle,
            boolean alwaysDouble) {
        if (alwaysDouble) {
            setValue(col, new DoubleValue(doc, value, cellStyle));
        } else {
            setDouble(doc, col, value, cellStyle);
        }
    }

    /**
     * Stores a formula: its encoded tokens and its cached result. A formula already in the cell
     * takes them in place.
     */
    public void putFormula(SheetDocument doc, int sheetIndex, int row, int col, byte[] formula,
            long result, byte valueType, short cellStyle) {
        CellValue2 cv = getValue(col);
        if (cv.isDate()) {
            cv.setBlob(doc, formula, result, cellStyle);
        } else {
            setValue(col, new CellValue(doc, formula, result, cellStyle));
        }
    }

    /**
     * Stores a formula whose cached result is text.
     */
    public void putFormulaString(SheetDocument doc, int sheetIndex, int row, int col,
            byte[] formula, String result, byte valueType, short cellStyle) {
        CellValue2 cv = getValue(col);
        if (cv.isDate()) {
            cv.setNamedBlob(doc, formula, result, cellStyle);
        } else {
            setValue(col, new CellValue(doc, formula, result, cellStyle));
        }
    }

    // ------------------------------------------------------------------ styles

    /**
     * Sets the style of one cell; an empty cell keeps the style in a blank cell.
     */
    public final void setStyle(SheetDocument doc, int col, short cellStyle) {
        CellValue2 cv = getValue(col);
        if (cv.isEmpty()) {
            setValue(col, new BlankStyleRef(doc, cellStyle));
        } else {
            cv.setXfIndex(cellStyle);
        }
    }

    public final void setCellStyle(SheetDocument doc, int col, short cellStyle) {
        setStyle(doc, col, cellStyle);
    }

    /**
     * The style stored with the cell itself, 0 for an empty cell.
     */
    public final short getCellStyle(int col) {
        CellValue2 cv = getValue(col);
        return cv.isEmpty() ? 0 : cv.getStyleIndex();
    }

    public final short getStyle() {
        return style;
    }

    public final short getStyleIndex() {
        return style;
    }

    public final void setStyle(short rowStyle) {
        this.style = rowStyle;
    }

    /**
     * Gives the row its own style; style 0 takes the row back to the column styles.
     */
    public final void applyRowStyle(short rowStyle) {
        this.style = rowStyle;
        if (rowStyle == 0) {
            rowState &= ~STYLED;
        } else {
            rowState |= STYLED;
        }
    }

    public final boolean isStyled() {
        return (rowState & STYLED) != 0;
    }

    public final boolean isFormatted() {
        return isStyled();
    }

    // ------------------------------------------------------------------ size and flags

    public final short getHeight() {
        return height;
    }

    /**
     * Sets the height and marks it as the row's own.
     */
    public final void setHeight(short height) {
        this.height = height;
        rowState |= CUSTOM_HEIGHT;
    }

    public final boolean isCustomHeight() {
        return (rowState & CUSTOM_HEIGHT) != 0;
    }

    /** Whether the row waits for its height to be fitted again; the row height fitters clear it. */
    public final boolean needsRefresh() {
        return needsRefresh;
    }

    public final void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public final boolean isHidden() {
        return (rowState & HIDDEN) != 0;
    }

    public final void setHidden(boolean hidden) {
        if (hidden) {
            rowState |= HIDDEN;
        } else {
            rowState &= ~HIDDEN;
        }
    }

    /**
     * The cell of every column that holds nothing.
     */
    private static final class EmptyCell extends AbstractStyleRef {

        EmptyCell() {
            super((short) 0);
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public short getXfIndex() {
            return 0;
        }

        @Override
        public char[] getChars(SheetDocument book) {
            return new char[0];
        }

        @Override
        public Object clone() {
            return this;
        }
    }
}
