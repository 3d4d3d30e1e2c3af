package com.tf.spreadsheet.doc;

import java.util.List;

/**
 * 복수 범위 선택과 활성 셀을 가지는 선택 영역.
 */
public final class Selection2 extends CellRegion implements Cloneable {
    /**
     * Index of the active range in the ranges list.
     */
    public int rangeIndex;

    /**
     * actual active cell
     */
    public CellRange activeCell = new CellRange();

    /**
     * The limits of the sheet the selection belongs to.
     */
    public SheetLimits context;

    /**
     * Returns a new Selection2 built by duplicate(), not the result of Object.clone, so the ranges
     * list and active cell are not shared with this instance.
     */
    public final Object clone() {
        return duplicate();
    }

    /**
     * Same copy as duplicate(), typed as CellRangeList for callers that only know the base list
     * type.
     */
    public final CellRangeList copyAsObject() {
        return duplicate();
    }

    /**
     * Same copy as duplicate(), typed as CellRegion so region-level copies keep the active cell
     * and range index.
     */
    public final CellRegion copy() {
        return duplicate();
    }

    /**
     * empty constructor
     */
    public Selection2() {
    }

    /**
     * Constructor with one active cell with active cell
     *
     * @param activeRow The active cell row coordinate.
     * @param activeCol The active cell col coordinate.
     */
    public Selection2(int activeRow, int activeCol) {
        // Makes a one-cell selection whose only range and active cell are the same cell, with
        // rangeIndex reset to 0.
        setActiveCell(activeRow, activeCol);
    }

    /**
     * Constructor with one selection
     *
     * @param startRowIndex starting row coordinate of selection
     * @param startColumnIndex starting col coordinate of selection
     * @param endRowIndex ending row coordinate of selection
     * @param endColumnIndex ending col coordinate of selection
     */
    public Selection2(int startRowIndex, int startColumnIndex, int endRowIndex, int endColumnIndex) {
        setSelection(startRowIndex, startColumnIndex, endRowIndex, endColumnIndex);
    }

    /**
     * Constructor
     *
     * @param sheetIndex the sheet index
     * @param range the selected range
     */
    public Selection2(int sheetIndex, CellRange range) {
        // Leaves activeCell as the default-constructed CellRange and rangeIndex at 0; the active
        // cell is not moved to the range.
        super(sheetIndex, range);
    }

    /**
     * Constructor; the active cell becomes the start of the first range.
     *
     * @param sheetIndex the sheet index
     * @param ranges the selected ranges
     */
    public Selection2(int sheetIndex, CellRange[] ranges) {
        super(sheetIndex, ranges);
        // An empty or null array leaves the default active cell; otherwise the active cell is the
        // top-left cell of the first range, e.g. B3:D5 gives B3.
        if(ranges != null && ranges.length > 0) {
            CellRange firstRange = ranges[0];
            // A fresh CellRange is assigned here instead of calling setCell, so the object built
            // by the field initializer is replaced.
            this.activeCell = new CellRange(
                    firstRange.startRow, firstRange.startCol, firstRange.startRow, firstRange.startCol);
        }
    }

    /**
     * Constructor<br>
     * It sets the active Cell to the startRowIndex & startColumnIndex
     *
     * @param range object Range object to be selected
     */
    public Selection2(CellRange range) {
        // Fails with a NullPointerException if range is null, since its fields are read directly.
        setSelection(range.startRow, range.startCol, range.endRow, range.endCol);
    }

    /**
     * Sets the selection range and the active cell.<br>
     * The active cell will become the startRowIndex & startColumnIndex passed to the function
     *
     * @param range object Cell range object
     */
    public final void setRange(CellRange range) {
        setSelection(range.startRow, range.startCol, range.endRow, range.endCol);
    }

    public final void selectRange(CellRange range) {
        setRange(range);
    }

    /**
     * Sets the selection range and the active cell to the value specified.<br>
     * The active cell will point to the cell specified by startRowIndex and startColumnIndex
     *
     * @param startRowIndex The starting re coordinate of the range.
     * @param startColumnIndex The starting col coordinate of the range.
     * @param endRowIndex The ending row coordinate of the range.
     * @param endColumnIndex The ending col coordinate of the range.
     */
    private void setSelection(int startRowIndex, int startColumnIndex, int endRowIndex, int endColumnIndex) {
        // The active cell is set before the ranges are reset; setRangeAndReset only touches the
        // ranges and rangeIndex, so the order does not change the result.
        activeCell.setCell(startRowIndex, startColumnIndex);
        setRangeAndReset(startRowIndex, startColumnIndex, endRowIndex, endColumnIndex);
    }

    /**
     * Sets the active cell and resets the ranges to that cell.
     *
     * @param activeRowIndex The active cell row coordinate.
     * @param activeColumnIndex the active cell column coordinate.
     */
    public final void setActiveCell(int activeRowIndex, int activeColumnIndex) {
        activeCell.setCell(activeRowIndex, activeColumnIndex);
        setCellAndReset(activeRowIndex, activeColumnIndex);
    }

    /**
     * Copies the ranges, the active cell and the range index to destSelection.
     *
     * @param destSelection destination selection to be copied upon
     */
    public final void copyTo(Selection2 destSelection) {
        // Ranges go first; the active cell and index are then overwritten so they match this
        // selection rather than whatever the copy step left.
        super.copyTo(destSelection);
        // copyFrom copies the values, so the destination keeps its own CellRange object and later
        // moves here do not affect it.
        destSelection.setActiveRange(this.activeCell);
        destSelection.rangeIndex = this.rangeIndex;
    }

    /**
     * The constructor call is only a starting state; copyTo then replaces its ranges, active cell
     * and rangeIndex with this selection's values.
     */
    public final Selection2 duplicate() {
        Selection2 newSelection = new Selection2(activeCell.startRow, activeCell.startCol);
        // sheetIndex is copied separately because copyTo does not set it.
        newSelection.sheetIndex = this.sheetIndex;
        copyTo(newSelection);
        return newSelection;
    }

    /**
     * increase the current active range index and advance the ranges
     * @param rightColumnOffset The number of column(s) moved(positive) or back-moved(negative).
     * @param bottomRowOffset The number of row(s) moved(positive) or back-moved(negative).
     */
    public final void advance(int rightColumnOffset, int bottomRowOffset) {
        // rangeIndex is incremented with no bound check; getActiveRange returns null once it
        // passes the last range.
        rangeIndex++;
        super.advance(rightColumnOffset, bottomRowOffset);
    }

    /**
     * set selection & active cell to be startRow, startCol
     * @param startRowIndex The first row coordinate.
     * @param startColumnIndex The first col coordinate.
     * @param endRowIndex The last row coordinate.
     * @param endColumnIndex The last col coordinate.
     */
    public final void setBounds(int startRowIndex, int startColumnIndex, int endRowIndex, int endColumnIndex) {
        // The active cell follows the new top-left corner, e.g. bounds (2,3)-(5,7) put it at row
        // 2, column 3.
        super.setBounds(startRowIndex, startColumnIndex, endRowIndex, endColumnIndex);
        this.activeCell.setCell(startRowIndex, startColumnIndex);
    }

    /**
     * set selection & active cell to be startRow, startCol
     * @param startRowAbsolute true if startRowIndex is absolute.
     * @param startRowIndex The first row coordinate.
     * @param startColumnAbsolute true if startColumnIndex is absolute.
     * @param startColumnIndex The first col coordinate.
     * @param endRowAbsolute true if endRowIndex is absolute.
     * @param endRowIndex The last row coordinate.
     * @param endColumnAbsolute true if endColumnIndex is absolute.
     * @param endColumnIndex The last col coordinate.
     */
    public final void setBoundsFlags(boolean startRowAbsolute, int startRowIndex, boolean startColumnAbsolute, int startColumnIndex, boolean endRowAbsolute, int endRowIndex,
            boolean endColumnAbsolute, int endColumnIndex) {
        // The absolute flags go only to the ranges; the active cell keeps just the start row and
        // column.
        super.setBoundsWithFlags(startRowAbsolute, startRowIndex, startColumnAbsolute, startColumnIndex, endRowAbsolute, endRowIndex, endColumnAbsolute, endColumnIndex);
        this.activeCell.setCell(startRowIndex, startColumnIndex);
    }

    /**
     * Copy the passed activeRange to activeCell
     * @param activeRange The CellRange object to be assigned
     */
    public final void setActiveRange(CellRange activeRange) {
        // The active cell keeps its own object and takes the values of activeRange, which must not
        // be null.
        activeCell.copyFrom(activeRange);
    }

    /**
     * set first range Reset the current range index accordingly; Not add a new range
     */
    public final void setRangeAndReset(int startRowIndex, int startColumnIndex, int endRowIndex, int endColumnIndex) {
        // Resetting to index 0 keeps rangeIndex pointing at the single range left by the reset.
        super.setBounds(startRowIndex, startColumnIndex, endRowIndex, endColumnIndex);
        rangeIndex = 0;
    }

    /**
     * Set current active cell; reset the current ranges
     */
    public final void setCellAndReset(int activeRowIndex, int activeColumnIndex) {
        // rangeIndex must go back to 0 because the ranges now hold only this cell.
        super.setCell(activeRowIndex, activeColumnIndex);
        rangeIndex = 0;
    }

    /**
     * Sets the range with absolute flags and resets the current range index.
     * @param startRowAbsolute true if startRowIndex is absolute.
     * @param startRowIndex The first row coordinate.
     * @param startColumnAbsolute true if startColumnIndex is absolute.
     * @param startColumnIndex The first col coordinate.
     * @param endRowAbsolute true if endRowIndex is absolute.
     * @param endRowIndex The last row coordinate.
     * @param endColumnAbsolute true if endColumnIndex is absolute.
     * @param endColumnIndex The last col coordinate.
     */
    public final void setCellsAndReset(boolean startRowAbsolute, int startRowIndex, boolean startColumnAbsolute, int startColumnIndex, boolean endRowAbsolute, int endRowIndex,
            boolean endColumnAbsolute, int endColumnIndex) {
        // As with the other reset methods, rangeIndex returns to 0 so it matches the one range
        // left.
        super.setBoundsWithFlags(startRowAbsolute, startRowIndex, startColumnAbsolute, startColumnIndex, endRowAbsolute, endRowIndex, endColumnAbsolute, endColumnIndex);
        rangeIndex = 0;
    }

    /**
     * @return CellRange the current range, or null if the range index is out of bounds
     */
    public final CellRange getActiveRange() {
        // Guards both ends because rangeIndex is public and advance() can push it past the last
        // range.
        return rangeIndex >= 0 && rangeIndex < ranges.size() ? getRange(rangeIndex) : null;
    }

    /**
     * @return boolean true if only cell is selected
     */
    public final boolean isSingleCellSelected() {
        // Throws a NullPointerException when there is one range but rangeIndex is not 0, because
        // getActiveRange then returns null.
        return size() == 1 && getActiveRange().isSingleCell();
    }

    /**
     * @return boolean true if all single cell is selected
     */
    public final boolean isAllSingleCell() {
        // An empty range list returns true.
        for (CellRange range : (List<CellRange>) ranges) {
            if (!range.isSingleCell()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the active(current) row.
     */
    public final int getActiveRow() {
        return activeCell.startRow;
    }

    /**
     * Sets the active cell row to the specified value
     *
     * @param activeRowIndex  The value the active cell row has to be set.
     */
    public final void setActiveRow(int activeRowIndex) {
        // Both start and end rows are set so the active cell stays a single cell.
        activeCell.setRows(activeRowIndex, activeRowIndex);
    }

    /**
     * @return the active(current) column.
     */
    public final int getActiveCol() {
        return activeCell.startCol;
    }

    public final int getActiveColumn() {
        return activeCell.startCol;
    }

    /**
     * Sets the active cell column to the specified value.
     *
     * @param activeColumnIndex The value the active cell column has to be set.
     */
    public final void setActiveCol(int activeColumnIndex) {
        // Both start and end columns are set so the active cell stays a single cell.
        activeCell.setColumns(activeColumnIndex, activeColumnIndex);
    }

    /**
     * Moves change only the value of the active cell.<br>
     * This method does not make any modifications to the ranges stored in the selection.
     *
     * @param activeRowIndex The new row position.
     * @param activeColumnIndex The new col position.
     */
    public final void moveActiveCell(int activeRowIndex, int activeColumnIndex) {
        // The active cell may end up outside every range; nothing here checks that it lies inside
        // one.
        activeCell.setCell(activeRowIndex, activeColumnIndex);
    }

    /**
     * @param limits A row and column size limit.
     * @param columnIndex The col index to be verified if it is a selection at.
     * @return boolean true if selection contains at
     */
    public final boolean isSelectedAt(SheetLimits limits, int columnIndex) {
        // True only for a whole-column range, i.e. one covering every row under limits, whose
        // columns include columnIndex.
        for (CellRange range : (List<CellRange>) ranges) {
            if (range.coversAllRows(limits) && range.startCol <= columnIndex && range.endCol >= columnIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param limits A row and column size limit.
     * @return boolean true if complete row is selected
     */
    public final boolean containsItem(SheetLimits limits) {
        // True if any range spans all columns, i.e. a whole row is selected.
        for (CellRange range : (List<CellRange>) ranges) {
            if (range.coversAllColumns(limits)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param limits A row and column size limit.
     * @return boolean true if complete col is selected
     */
    public final boolean intersects(SheetLimits limits) {
        // True if any range spans all rows, i.e. a whole column is selected.
        for (CellRange range : (List<CellRange>) ranges) {
            if (range.coversAllRows(limits)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param limits A row and column size limit.
     * @return boolean true if range covers everything
     */
    public final boolean isOnlyRange(SheetLimits limits) {
        // True only for exactly one range that covers the whole sheet; several ranges that
        // together cover it return false.
        return size() == 1 && (getRange(0)).coversAll(limits);
    }

    /**
     * Set the active range; set active Row/Col
     */
    public final void setRanges(CellRange[] activeRanges) {
        // activeRanges must hold at least one range; an empty array gives index -1 and an
        // ArrayIndexOutOfBoundsException after the ranges are already assigned.
        assignRanges(activeRanges);
        int newRangeIndex = activeRanges.length - 1;
        // current active selection
        rangeIndex = newRangeIndex;
        // The last range becomes active and the active cell its top-left, e.g. [A1:B2, D4:E6]
        // gives rangeIndex 1 and active cell D4.
        activeCell.setCell(activeRanges[newRangeIndex].startRow, activeRanges[newRangeIndex].startCol);
    }

    /**
     * Whether the given range overlaps any range in this list.
     */
    public final boolean overlaps(CellRange anotherRange) {
        // A null argument gives false rather than an exception.
        if (anotherRange != null) {
            for (CellRange range : (List<CellRange>) ranges) {
                if (range.overlaps(anotherRange)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        // Debug dump: sheet, range index, active cell, then one numbered line per range.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[SELECTION INTERNAL STATE START]-------------------"+"\n");
        buffer.append("Sheet Index : "+sheetIndex+"\n");
        buffer.append("Current Range Index : "+rangeIndex+"\n");
        buffer.append("Active Row Index : "+getActiveRow()+"\n");
        buffer.append("Active Col Index : "+getActiveCol()+"\n");
        int index = 0;
        for (CellRange range : (List<CellRange>) ranges) {
            buffer.append(index+" : ");
            buffer.append(range.toString());
            buffer.append('\n');
            index++;
        }
        buffer.append("[SELECTION INTERNAL STATE END]---------------------"+"\n");
        return buffer.toString();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(Object object) {
        boolean retValue = false;

        // Base equality is computed before the type check, so super.equals must accept any object
        // type.
        boolean binaryEquals = super.equals(object);

        if (object instanceof Selection2) {
            Selection2 selection = (Selection2)object;
            // Only the active cell's start row and column are compared, not its end coordinates.
            if (binaryEquals && activeCell.startRow == selection.getActiveRow() && activeCell.startCol == selection.getActiveCol() && rangeIndex == selection.rangeIndex) {
                retValue = true;
            }
        }
        return retValue;
    }
}
