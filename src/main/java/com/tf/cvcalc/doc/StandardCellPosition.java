package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellPosition;

/**
 * A reference to one cell, as the reference parser builds it for a workbook.
 */
class StandardCellPosition extends CellPosition {
    private final int row;
    private final int col;

    StandardCellPosition(int row, int col) {
        this.row = row;
        this.col = col;
    }

    @Override
    public final int getTopRow() {
        return row;
    }

    @Override
    public final int getBottomRow() {
        return row;
    }

    @Override
    public final int getLeftCol() {
        return col;
    }

    @Override
    public final int getRightCol() {
        return col;
    }
}
