package com.tf.spreadsheet.doc;

/**
 * A block of up to 128 rows of a sheet: rows[i] holds the row firstIndex + i of the block, and a
 * null slot is a row that does not exist.
 */
public class CellBlock {

    /** Rows in a block. */
    public static final int SIZE = 128;

    public CellRow[] rows;

    public byte firstIndex;

    public CellBlock() {
    }

    /**
     * @param reserved whether room for every row of the block is made at once
     */
    public CellBlock(boolean reserved) {
        if (reserved) {
            rows = new CellRow[SIZE];
        }
    }

    /**
     * Creates a row for the block; subclasses create their own kind of row.
     */
    protected CellRow createRow(short height, boolean customHeight) {
        return new CellRow(height, (short) 0, customHeight);
    }

    /**
     * The last row index of the block the array covers, or -1 when it covers none.
     */
    public final int getLastIndex() {
        return (rows == null || rows.length == 0) ? -1 : firstIndex + rows.length - 1;
    }

    /**
     * The absolute index of the first row, given the absolute index of the block's row 0, or
     * base - 1 when the block holds no row.
     */
    public final int getFirstIndex(int base) {
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    return base + firstIndex + i;
                }
            }
        }
        return base - 1;
    }

    /**
     * The absolute index of the last row, or base - 1 when the block holds no row.
     */
    public final int getLastIndex(int base) {
        if (rows != null) {
            for (int i = rows.length - 1; i >= 0; i--) {
                if (rows[i] != null) {
                    return base + firstIndex + i;
                }
            }
        }
        return base - 1;
    }

    public final CellRow getCell(int row) {
        if (rows == null || row < firstIndex || row >= firstIndex + rows.length) {
            return null;
        }
        return rows[row - firstIndex];
    }

    /**
     * Stores the row at the index within the block; null removes it.
     */
    public final void setCell(int row, CellRow cellRow) {
        if (cellRow == null) {
            if (rows != null && row >= firstIndex && row < firstIndex + rows.length) {
                rows[row - firstIndex] = null;
            }
            return;
        }
        ensureCapacity(row);
        rows[row - firstIndex] = cellRow;
    }

    private void ensureCapacity(int row) {
        if (rows == null || rows.length == 0) {
            rows = new CellRow[1];
            firstIndex = (byte) row;
        } else if (row < firstIndex) {
            CellRow[] array = new CellRow[firstIndex + rows.length - row];
            System.arraycopy(rows, 0, array, firstIndex - row, rows.length);
            rows = array;
            firstIndex = (byte) row;
        } else if (row >= firstIndex + rows.length) {
            CellRow[] array = new CellRow[row - firstIndex + 1];
            System.arraycopy(rows, 0, array, 0, rows.length);
            rows = array;
        }
    }

    /**
     * The row at the index within the block, created with the given height when missing.
     */
    public final CellRow obtainRow(int row, short height, boolean customHeight) {
        CellRow cellRow = getCell(row);
        if (cellRow == null) {
            cellRow = createRow(height, customHeight);
            setCell(row, cellRow);
        }
        return cellRow;
    }

    /**
     * Like {@link #obtainRow}, with room made in the row for the columns start..end.
     */
    public final CellRow obtainRowInRange(int row, short height, boolean customHeight, int start,
            int end) {
        CellRow cellRow = obtainRow(row, height, customHeight);
        cellRow.reserve(start, end);
        return cellRow;
    }

    /**
     * The absolute index of the last row of the block holding a cell in the columns col..endCol,
     * searching back from the end of the block; -1 when there is none.
     *
     * @param base the absolute index of the block's row 0
     * @param valuesOnly whether cells that only hold a style are passed over
     */
    public final int findPrevious(int base, int col, int endCol, boolean valuesOnly) {
        if (rows != null) {
            for (int i = rows.length - 1; i >= 0; i--) {
                if (rows[i] != null && hasCell(rows[i], col, endCol, valuesOnly)) {
                    return base + firstIndex + i;
                }
            }
        }
        return -1;
    }

    /**
     * The absolute index of the first row at or after fromRow holding a cell in the column;
     * -1 when there is none in the block.
     */
    public final int findNext(int base, int fromRow, int col, boolean valuesOnly) {
        if (rows != null) {
            for (int i = Math.max(0, fromRow - base - firstIndex); i < rows.length; i++) {
                if (rows[i] != null && hasCell(rows[i], col, col, valuesOnly)) {
                    return base + firstIndex + i;
                }
            }
        }
        return -1;
    }

    private static boolean hasCell(CellRow row, int col, int endCol, boolean valuesOnly) {
        int s = Math.max(col, row.getMinBound());
        int e = Math.min(endCol, row.getMaxBound());
        for (int c = s; c <= e; c++) {
            CellValue2 cv = row.getValue(c);
            if (!cv.isEmpty() && !(valuesOnly && cv.isStyleOnly())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The absolute index of the last row holding a cell, or -1.
     */
    public final int getLastUsedRow(int base) {
        if (rows != null) {
            for (int i = rows.length - 1; i >= 0; i--) {
                if (rows[i] != null && rows[i].getLastUsed() != -1) {
                    return base + firstIndex + i;
                }
            }
        }
        return -1;
    }

    /**
     * Compacts the rows and drops those left blank, then drops the empty slots at both ends.
     */
    public final void compact() {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != null) {
                rows[i].compact();
                if (rows[i].isBlank((short) 0)) {
                    rows[i] = null;
                }
            }
        }
        int s = 0;
        int e = rows.length - 1;
        while (s <= e && rows[s] == null) {
            s++;
        }
        while (e >= s && rows[e] == null) {
            e--;
        }
        if (s > e) {
            rows = null;
            firstIndex = 0;
        } else if (s > 0 || e < rows.length - 1) {
            CellRow[] array = new CellRow[e - s + 1];
            System.arraycopy(rows, s, array, 0, array.length);
            rows = array;
            firstIndex = (byte) (firstIndex + s);
        }
    }

    public final boolean isEmpty() {
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    return false;
                }
            }
        }
        return true;
    }
}
