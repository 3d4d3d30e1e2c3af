/*
 * Stores the four edges of a cell block in fields that the constructor fills and the setters
 * change one at a time. The getters read them back under the base class's names: top is firstRow,
 * bottom is lastRow, left is firstCol and right is lastCol.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange2;

/**
 * A reference to a block of cells, as the reference parser builds it for a workbook.
 */
final class CellRange2Impl extends CellRange2 {
    private int firstRow;
    private int firstCol;
    private int lastRow;
    private int lastCol;

    /**
     * Arguments come as first row, first column, last row, last column, not as both rows then both
     * columns.
     */
    CellRange2Impl(int firstRow, int firstCol, int lastRow, int lastCol) {
        this.firstRow = firstRow;
        this.firstCol = firstCol;
        this.lastRow = lastRow;
        this.lastCol = lastCol;
    }

    @Override
    public final int getTopRow() {
        return firstRow;
    }

    @Override
    public final int getBottomRow() {
        return lastRow;
    }

    @Override
    public final int getLeftCol() {
        return firstCol;
    }

    @Override
    public final int getRightCol() {
        return lastCol;
    }

    @Override
    public final void setFirstRow(int row) {
        firstRow = row;
    }

    @Override
    public final void setLastRow(int row) {
        lastRow = row;
    }

    @Override
    public final void setFirstCol(int col) {
        firstCol = col;
    }

    @Override
    public final void setLastCol(int col) {
        lastCol = col;
    }
}
