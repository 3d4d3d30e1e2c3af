/*
 * Holds the two cell corners of a shape anchor as plain public ints and gives value equality over
 * all eight fields. The fields are stored as given, with no check of corner order or offset range.
 */
package com.tf.cvcalc.doc;

import java.io.Serializable;

/**
 * A shape anchor given as two cells: the start cell and the end cell, each with an offset into
 * the cell. Row offsets are in 256ths of the row height, column offsets in 1024ths of the column
 * width.
 */
public class BoundsRect implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    public int startRow;
    public int startRowOffset;
    public int startCol;
    public int startColOffset;
    public int endRow;
    public int endRowOffset;
    public int endCol;
    public int endColOffset;

    public BoundsRect(int startRow, int startRowOffset, int startCol, int startColOffset,
                      int endRow, int endRowOffset, int endCol, int endColOffset) {
        this.startRow = startRow;
        this.startRowOffset = startRowOffset;
        this.startCol = startCol;
        this.startColOffset = startColOffset;
        this.endRow = endRow;
        this.endRowOffset = endRowOffset;
        this.endCol = endCol;
        this.endColOffset = endColOffset;
    }

    /**
     * Returns a new rect with the same eight values; since every field is an int, the copy shares
     * nothing with the original.
     */
    @Override
    public Object clone() {
        return new BoundsRect(startRow, startRowOffset, startCol, startColOffset,
                endRow, endRowOffset, endCol, endColOffset);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BoundsRect)) {
            return false;
        }
        BoundsRect r = (BoundsRect) obj;
        return startRow == r.startRow && startRowOffset == r.startRowOffset && startCol == r.startCol
                && startColOffset == r.startColOffset && endRow == r.endRow && endRowOffset == r.endRowOffset
                && endCol == r.endCol && endColOffset == r.endColOffset;
    }

    /**
     * Mixes only the four cell indexes and leaves out the offsets, so rects that differ only in
     * offsets get equal hashes, which equals still tells apart. For the corners (1,2) and (3,4),
     * the hash is ((1*31+2)*31+3)*31+4 = 31810.
     */
    @Override
    public int hashCode() {
        return ((startRow * 31 + startCol) * 31 + endRow) * 31 + endCol;
    }

    /**
     * Prints each corner as row:offset and then column:offset, for example (1:0, 2:512)-(3:128,
     * 4:0).
     */
    @Override
    public String toString() {
        return "(" + startRow + ":" + startRowOffset + ", " + startCol + ":" + startColOffset + ")-("
                + endRow + ":" + endRowOffset + ", " + endCol + ":" + endColOffset + ")";
    }
}
