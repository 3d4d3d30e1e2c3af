package com.tf.spreadsheet.doc;

/**
 * Iterates over the rows of a sheet that exist between two rows, in order, passing over the
 * rows that hold no cell and no style in the given columns.
 */
public final class CellIterator3 {

    private final SparseBlockList list;
    private final int endRow;
    private final short startCol;
    private final short endCol;
    private int index;

    /** The current row. */
    public CellRow current;

    /** The same row as {@link #current}. */
    public CellRow row;

    /** The same row as {@link #current}. */
    public CellRow currentRow;

    /**
     * Iterates over the one row, when it has a cell in the column.
     */
    public CellIterator3(SparseBlockList list, int row, short column) {
        this(list, row, column, row, column);
    }

    public CellIterator3(SparseBlockList list, int startRow, short startCol, int endRow,
            short endCol) {
        this.list = list;
        this.index = startRow - 1;
        this.endRow = endRow;
        this.startCol = startCol;
        this.endCol = endCol;
    }

    /**
     * Moves to the next row.
     *
     * @return false when there is no more row
     */
    public final boolean hasNext() {
        int last = Math.min(endRow, list.getLastIndex());
        while (++index <= last) {
            CellRow cellRow = list.getCell(index);
            if (cellRow != null && (cellRow.isStyled() || cellRow.isHidden()
                    || cellRow.isCustomHeight() || hasCells(cellRow))) {
                current = cellRow;
                row = cellRow;
                currentRow = cellRow;
                return true;
            }
        }
        current = null;
        row = null;
        currentRow = null;
        return false;
    }

    private boolean hasCells(CellRow cellRow) {
        int s = Math.max(startCol, cellRow.getMinBound());
        int e = Math.min(endCol, cellRow.getMaxBound());
        for (int c = s; c <= e; c++) {
            if (!cellRow.getValue(c).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The index of the current row. */
    public final int next() {
        return index;
    }

    public final int nextIndex() {
        return index;
    }

    public final int getIndex() {
        return index;
    }

    public final int currentIndex() {
        return index;
    }

    public final int getRow() {
        return index;
    }
}
