package com.tf.spreadsheet.doc;

/**
 * Iterates over the cells of a range of a sheet, row by row and left to right within a row,
 * stopping at the cells whose kind the mask selects (see {@link CellIterator}). A mask with bit 1
 * also stops at the empty cells of rows that do not exist.
 */
public final class CellIterator2 {

    private final SparseBlockList list;

    /** The cells of the current row; current() is the cell and position its column. */
    public final CellIterator iterator;

    /** The same iterator as {@link #iterator}. */
    public final CellIterator cursor;

    /** The same iterator as {@link #iterator}. */
    public final CellIterator current;

    /** The same iterator as {@link #iterator}. */
    public final CellIterator entry;

    /** Whether hidden rows are passed over. */
    public boolean skipHidden;

    private byte mask;
    private int startRow;
    private short startCol;
    private int endRow;
    private short endCol;
    private int row;
    private boolean atEnd;

    public CellIterator2(SparseBlockList list, byte mask, int startRow, short startCol, int endRow,
            short endCol) {
        this.list = list;
        this.iterator = new CellIterator(null, (byte) 1, (short) 0, (short) -1);
        this.cursor = iterator;
        this.current = iterator;
        this.entry = iterator;
        init(mask, startRow, startCol, endRow, endCol);
    }

    /**
     * Starts the iterator over on the given range.
     */
    public final void init(byte mask, int startRow, short startCol, int endRow, short endCol) {
        this.mask = mask;
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
        this.row = startRow - 1;
        this.atEnd = false;
        iterator.reset(null, (byte) 1, (short) 0, (short) -1);
    }

    /**
     * Moves to the next cell the mask selects.
     *
     * @return false when the range has no more such cell
     */
    public final boolean hasNext() {
        if (atEnd) {
            return false;
        }
        while (true) {
            if (row >= startRow && iterator.advance()) {
                return true;
            }
            if (!nextRow()) {
                atEnd = true;
                return false;
            }
        }
    }

    public final boolean next() {
        return hasNext();
    }

    public final boolean moveNext() {
        return hasNext();
    }

    public final boolean advance() {
        return hasNext();
    }

    /**
     * Moves to the next row of the range that can hold a selected cell and sets up its cells.
     */
    private boolean nextRow() {
        boolean withEmpty = (mask & 1) == 1;
        while (++row <= endRow) {
            CellRow cellRow = list.getCell(row);
            if (cellRow == null) {
                if (withEmpty) {
                    iterator.reset(null, mask, startCol, endCol);
                    return true;
                }
                // jump to the next block when this one holds no row at all
                int block = row / CellBlock.SIZE;
                CellBlock cellBlock = list.getBlock(block);
                if (cellBlock == null || cellBlock.isEmpty()) {
                    if (block >= list.getLastBlockIndex()) {
                        return false;
                    }
                    row = (block + 1) * CellBlock.SIZE - 1;
                }
                continue;
            }
            if (skipHidden && cellRow.isHidden()) {
                continue;
            }
            iterator.reset(cellRow, mask, startCol, endCol);
            return true;
        }
        return false;
    }

    public final boolean isAtEnd() {
        return atEnd;
    }

    /** The row of the current cell. */
    public final int getRow() {
        return row;
    }

    /** The column of the current cell. */
    public final int getCol() {
        return iterator.position;
    }

    /** The current cell. */
    public final CellValue2 getCell() {
        return iterator.current();
    }
}
