package com.tf.cvcalc.doc;

/**
 * A cell reference of a workbook with the large (xlsx) grid.
 */
final class ExtendedCellPosition extends StandardCellPosition {
    ExtendedCellPosition(int row, int col) {
        super(row, col);
    }
}
