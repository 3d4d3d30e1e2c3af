package com.tf.spreadsheet.doc;

/**
 * Base class for cell areas that adds setters for the bounds read
 * through the {@link CellArea} interface.
 *
 * @see CellArea
 */
public abstract class CellRange2 implements CellArea {
    /**
     * Sets the first row in the specified area to the given row.
     */
    public abstract void setFirstRow(int row);

    /**
     * Sets the last row in the specified area to the given row.
     */
    public abstract void setLastRow(int row);

    /**
     * Sets the first column in the specified area to the given column.
     */
    public abstract void setFirstCol(int col);

    /**
     * Sets the last column in the specified area to the given column.
     */
    public abstract void setLastCol(int col);

    /**
     * Determines whether this area and the given area overlap in both
     * their columns and their rows.
     *
     * @return <code>true</code> if the two areas share at least one cell,
     * <code>false</code> otherwise.
     */
    @Override
    public boolean isWithin(CellArea other) {
        // Two closed intervals overlap exactly when the span from the farthest start to the
        // farthest end is shorter than their two lengths added. For example, columns 2..4 and 4..6
        // give a span of 5 against 3 + 3 = 6, so they overlap; 2..4 and 5..6 give 5 against 3 + 2
        // = 5, so they do not.
        boolean tOverlap = false;

        // Check columns first
        int tStartCol = other.getLeftCol();
        int tEndCol = other.getRightCol();
        int tNumCols = tEndCol - tStartCol + 1;
        // The span is one more than the larger of the two cross distances. This only holds while
        // each area has its left column at or before its right column.
        int tMaxCols = Math.max(Math.abs(tStartCol - this.getRightCol()), Math.abs(tEndCol - this.getLeftCol()));
        tMaxCols++;

        // The columns overlap when the combined extent is shorter than both lengths together
        if (tMaxCols < tNumCols + this.getRightCol() - this.getLeftCol() + 1) {
            // Rows are tested only after the columns overlap, so an area that fails on columns
            // never reads its rows.
            int tStartRow = other.getTopRow();
            int tEndRow = other.getBottomRow();
            int tNumRows = tEndRow - tStartRow + 1;
            int tMaxRows = Math.max(Math.abs(tStartRow - this.getBottomRow()), Math.abs(tEndRow - this.getTopRow()));
            tMaxRows++;

            // The rows overlap as well
            if (tMaxRows < tNumRows + this.getBottomRow() - this.getTopRow() + 1) {
                tOverlap = true;
            }
        }

        return tOverlap;
    }

    @Override
    public boolean equals(Object obj) {
        // Any CellRange2 subclass with equal bounds counts as equal, whatever its concrete type.
        // hashCode is overridden alongside this from the same bounds.
        if ((obj instanceof CellRange2) == false) return false;
        CellRange2 area = (CellRange2) obj;
        return (this.getLeftCol() == area.getLeftCol() &&
                this.getTopRow() == area.getTopRow() &&
                this.getRightCol() == area.getRightCol() &&
                this.getBottomRow() == area.getBottomRow());
    }

    @Override
    public int hashCode() {
        int result = getLeftCol();
        result = 31 * result + getTopRow();
        result = 31 * result + getRightCol();
        result = 31 * result + getBottomRow();
        return result;
    }

    @Override
    public String toString() {
        return "FirstRow = " + getTopRow() + ", FirstCol = " + getLeftCol() + ", LastRow = " + getBottomRow() + ", LastCol = " + getRightCol();
    }
}
