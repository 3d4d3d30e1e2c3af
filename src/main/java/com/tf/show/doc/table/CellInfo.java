package com.tf.show.doc.table;

import java.awt.geom.Rectangle2D;

/**
 * A cell of a table found by a hit test: the cell, its position in the table, its bounds, and the
 * border line that was hit (0 for the cell itself).
 */
public class CellInfo implements Cloneable {

    public TableCell selectedCell;
    public Rectangle2D cellBounds;
    public int rowIndex;
    public int colIndex;
    public int selectedLine;

    /** A copy of the hit (the cell itself is shared, the bounds are copied). */
    @Override
    public CellInfo clone() {
        try {
            CellInfo copy = (CellInfo) super.clone();
            if (cellBounds != null) {
                copy.cellBounds = (Rectangle2D) cellBounds.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public TableCell getSelectedCell() {
        return selectedCell;
    }

    public Rectangle2D getCellBounds() {
        return cellBounds;
    }

    public void setCellBounds(Rectangle2D cellBounds) {
        this.cellBounds = cellBounds;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColIndex() {
        return colIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public int getSelectedLine() {
        return selectedLine;
    }

    /** Whether the other info is for the same cell of the table. */
    public boolean isSameCell(CellInfo other) {
        return other != null && rowIndex == other.rowIndex && colIndex == other.colIndex;
    }
}
