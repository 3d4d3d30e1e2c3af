package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.RangeUtils;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>RangeBorders</code> stores border information within a range and
 * provides methods to apply cell borders onto it.
 */
public final class RangeBorders {

    byte[][] leftBorderStyles;

    byte[][] leftBorderColors;

    byte[][] topBorderStyles;

    byte[][] topBorderColors;

    byte[][] cellStyles;

    byte[][] cellColors;

    boolean[][] leftBorderVisible;

    boolean[][] topBorderVisible;

    int startRow, startColumn;

    /**
     * Pending entries, released whenever the range is reset.
     */
    List pendingEntries;

    private int endRow, endColumn;

    private byte[][] leftBorderOverrides;

    private byte[][] leftBorderOverrideColors;

    private byte[][] topBorderOverrides;

    private byte[][] topBorderOverrideColors;

    /**
     * Returns the left border style and border-color. Instead of allocating an
     * array for every such query, this method sets the values in the passed
     * array. The style is returned at the index position <code>0</code> and
     * the color is returned at index position <code>1</code>.
     * 
     * @param absRow
     *            the absolute row index.
     * @param absCol
     *            the absolute column index.
     * @param array
     *            the array to hold the values. This must be a byte array of at
     *            least 2 length.
     * @return the passed array.
     */
    public byte[] getLeftBorder(int absRow, int absCol, byte[] array) {
        // Offsets are relative to the range origin, so absRow and absCol must lie within isInRange
        // or the array access throws.
        int row = absRow - startRow;
        int col = absCol - startColumn;
        // An override cell still holding -2 was never set, so the regular border wins; a null
        // override array means none exist at all.
        if (leftBorderOverrides != null && leftBorderOverrides[row][col] != -2) {
            array[0] = leftBorderOverrides[row][col];
            array[1] = leftBorderOverrideColors[row][col];
        } else {
            array[0] = leftBorderStyles[row][col];
            array[1] = leftBorderColors[row][col];
        }
        return array;
    }
    
    /**
     * Returns the top border for the cell in absolute reference. Instead of
     * allocating an array for every such query, this method sets the
     * values in the passed array. The style is returned at the index position
     * <code>0</code> and the color is returned at index position <code>1</code>.
     * 
     * @param absRow
     *            the absolute row index.
     * @param absCol
     *            the absolute column index.
     * @param array
     *            the array to hold the values. This must be a byte array of at
     *            least 2 length.
     * @return the passed array.
     */
    public byte[] getTopBorder(int absRow, int absCol, byte[] array) {
        int row = absRow - startRow;
        int col = absCol - startColumn;
        if (topBorderOverrides != null && topBorderOverrides[row][col] != -2) {
            array[0] = topBorderOverrides[row][col];
            array[1] = topBorderOverrideColors[row][col];
        } else {
            array[0] = topBorderStyles[row][col];
            array[1] = topBorderColors[row][col];
        }
        return array;
    }
    
    /**
     * Resets the range border informations to zero, allocating new arrays if
     * the existing ones are too small. This method also releases the pending
     * entries and drops the overrides.
     * 
     * @param start
     *            start row of the range.
     * @param end
     *            end row of the range.
     * @param left
     *            start column of the range.
     * @param right
     *            end column of the range.
     */
    public void resetRange(int start, int end, int left, int right) {
        startRow = start;
        endRow = end;

        startColumn = left;
        endColumn = right;

        // Border arrays get one extra row and column so the right and bottom edges of the last
        // cell can be stored.
        int rowCount = end - start + 1;
        int colCount = right - left + 1;

        // Arrays are only reallocated when they are too small; a smaller range reuses the larger
        // arrays, so lengths can exceed the current range.
        if (leftBorderStyles == null || rowCount + 1 > leftBorderStyles.length
                || colCount + 1 > leftBorderStyles[0].length) {
            // reset everything!
            leftBorderStyles = new byte[rowCount + 1][colCount + 1];
            leftBorderColors = new byte[rowCount + 1][colCount + 1];

            topBorderStyles = new byte[rowCount + 1][colCount + 1];
            topBorderColors = new byte[rowCount + 1][colCount + 1];

            cellStyles = new byte[rowCount][colCount];
            cellColors = new byte[rowCount][colCount];

            leftBorderVisible = new boolean[rowCount][colCount];

            topBorderVisible = new boolean[rowCount][colCount];

        } else {
            // otherwise, clear the existing arrays.
            clearBytes(leftBorderStyles);
            clearBytes(leftBorderColors);

            clearBytes(topBorderStyles);
            clearBytes(topBorderColors);

            clearBytes(cellStyles);
            clearBytes(cellColors);

            clearFlags(leftBorderVisible);
            clearFlags(topBorderVisible);
        }
        
        // reset pending entries...
        if (this.pendingEntries == null) {
            this.pendingEntries = new ArrayList();
        } else {
            for (int i = 0; i < pendingEntries.size(); i++) {
                PendingEntry entry =
                        (PendingEntry) this.pendingEntries.get(i);
                // Entries are handed back through PendingEntry.release before the list is emptied,
                // so none may be kept past a reset.
                PendingEntry.release(entry);
            }
            this.pendingEntries.clear();
        }
        
        // reset overrides...
        leftBorderOverrides = null;
        leftBorderOverrideColors = null;

        topBorderOverrides = null;
        topBorderOverrideColors = null;
    }

    /**
     * Clears a byte array to zero.
     * 
     * @param arr
     *            the byte array to clear.
     */
    private static void clearBytes(byte[][] arr) {
        for (int y = 0; y < arr.length; y++) {
            for (int x = 0; x < arr[y].length; x++) {
                arr[y][x] = 0;
            }
        }
    }

    /**
     * Clears an array to false.
     * 
     * @param array
     *            the array to clear.
     */
    private static void clearFlags(boolean[][] array) {
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array[i].length; j++) {
                array[i][j] = false;
            }
        }
    }

    /**
     * Stores the left-border style of the cell, if necessary.
     * 
     * @param absRow
     *            the absolute row index.
     * @param absCol
     *            the absolute column index.
     * @param leftBorder
     *            the border style.
     * @param leftColor
     *            the border color.
     */
    public void setLeftBorder(int absRow, int absCol, byte leftBorder, byte leftColor) {
        if (!isInRange(absRow, absCol)) {
            return;
        }
        // impose border only if it is better. see areCompatible method.
        if (RangeUtils.areCompatible(leftBorder, leftBorderStyles[absRow - startRow][absCol - startColumn])) {
            leftBorderStyles[absRow - startRow][absCol - startColumn] = leftBorder;
            leftBorderColors[absRow - startRow][absCol - startColumn] = leftColor;
        }
    }

    /**
     * Stores the top-border style of the cell, if necessary.
     * 
     * @param absRow
     *            the absolute row index.
     * @param absCol
     *            the absolute column index.
     * @param topBorder
     *            the border style.
     * @param topColor
     *            the border color.
     */
    public void setTopBorder(int absRow, int absCol, byte topBorder, byte topColor) {
        if (!isInRange(absRow, absCol)) {
            return;
        }

        // impose border only if it is better. see areCompatible method.
        if (RangeUtils.areCompatible(topBorder, topBorderStyles[absRow - startRow][absCol - startColumn])) {
            topBorderStyles[absRow - startRow][absCol - startColumn] = topBorder;
            topBorderColors[absRow - startRow][absCol - startColumn] = topColor;
        }
    }

    /**
     * Clears the top borders of two neighbouring cells.
     * 
     * @param row
     *            the row index.
     * @param left
     *            the left column index to clear.
     * @param first
     *            clear the top border at the left column.
     * @param second
     *            clear the top border at the column after it.
     */
    public void clearEdges(int row, int left, boolean first, boolean second) {
        if (first) {
            clearTopBorder(row, left);
        }
        if (second) {
            // left + 1 may fall one past the range's last column, which isInRange still accepts
            // because of the extra column.
            clearTopBorder(row, left + 1);
        }
    }

    /**
     * Checks whether the given coordinates are in range.
     * 
     * @param absRow
     *            the absolute row index.
     * @param absCol
     *            the absolute column index.
     * @return true if the target coordinates are in range, false otherwise.
     */
    public boolean isInRange(int absRow, int absCol) {
        // in total, the size of this array is rows + 1, and columns + 1.
        return absRow >= startRow && absRow <= endRow + 1 && absCol >= startColumn && absCol <= endColumn + 1;
    }

    /**
     * Clears the left border of the specified cell location.
     * 
     * @param absRow
     *            the row index.
     * @param absCol
     *            the column location.
     */
    public void clearLeftBorder(int absRow, int absCol) {
        if (isInRange(absRow, absCol)) {
            // -1 marks an edge as explicitly cleared, unlike 0 which means nothing set yet;
            // compatibility checks can then treat the two apart.
            leftBorderStyles[absRow - startRow][absCol - startColumn] = -1;

            // if override is used, apply to it as well.
            if (leftBorderOverrides != null) {
                leftBorderOverrides[absRow - startRow][absCol - startColumn] = -1;
            }
        }
    }

    /**
     * Clears the top border of the specified cell location.
     * 
     * @param absRow
     *            the row index.
     * @param absCol
     *            the column location.
     */
    public void clearTopBorder(int absRow, int absCol) {
        if (isInRange(absRow, absCol)) {
            topBorderStyles[absRow - startRow][absCol - startColumn] = -1;

            // if override is used, apply to it as well.
            if (topBorderOverrides != null) {
                topBorderOverrides[absRow - startRow][absCol - startColumn] = -1;
            }
        }
    }

    /**
     * Unlike the public setters, absRow and absCol here index the array directly, with no range
     * check and no start offset.
     */
    void setLeftOverride(int absRow, int absCol, byte style, byte color) {
        if (leftBorderOverrides == null) {
            // Sized rows + 2 by columns + 2, matching the range plus its trailing edge, not the
            // possibly larger reused border arrays.
            leftBorderOverrides = new byte[endRow - startRow + 2][endColumn - startColumn + 2];
            leftBorderOverrideColors = new byte[endRow - startRow + 2][endColumn - startColumn + 2];
            // set to invalid value.
            for (int i = 0; i < endRow - startRow + 2; i++) {
                for (int j = 0; j < endColumn - startColumn + 2; j++) {
                    // Only the style array is filled with -2; the color array stays zero, since it
                    // is read only when the style is set.
                    leftBorderOverrides[i][j] = -2;
                }
            }
        }

        leftBorderOverrides[absRow][absCol] = style;
        leftBorderOverrideColors[absRow][absCol] = color;
    }

    void setTopOverride(int absRow, int absCol, byte style, byte color) {
        if (topBorderOverrides == null) {
            topBorderOverrides = new byte[endRow - startRow + 2][endColumn - startColumn + 2];
            topBorderOverrideColors = new byte[endRow - startRow + 2][endColumn - startColumn + 2];
            // set to invalid value.
            for (int i = 0; i < endRow - startRow + 2; i++) {
                for (int j = 0; j < endColumn - startColumn + 2; j++) {
                    topBorderOverrides[i][j] = -2;
                }
            }
        }

        topBorderOverrides[absRow][absCol] = style;
        topBorderOverrideColors[absRow][absCol] = color;
    }

    /**
     * row and col are range-relative indices, not absolute ones.
     */
    byte getLeftBorderStyle(int row, int col) {
        // if override is present, use it
        if (leftBorderOverrides != null && leftBorderOverrides[row][col] != -2) {
            return leftBorderOverrides[row][col];
        } else {
            return leftBorderStyles[row][col];
        }
    }

    byte getTopBorderStyle(int row, int col) {
        // if override is present, use it
        if (topBorderOverrides != null && topBorderOverrides[row][col] != -2) {
            return topBorderOverrides[row][col];
        } else {
            return topBorderStyles[row][col];
        }
    }

    /**
     * Returns -2 for "no override" both when no override array exists and when the cell was never
     * set.
     */
    byte getLeftOverride(int row, int col) {
        if (leftBorderOverrides == null) {
            return (byte) -2;
        } else {
            return leftBorderOverrides[row][col];
        }
    }

    byte getTopOverride(int row, int col) {
        if (topBorderOverrides == null) {
            return (byte) -2;
        } else {
            return topBorderOverrides[row][col];
        }
    }
    
    /**
     * Merges one cell's format into the range; cells outside the range plus its trailing edge are
     * ignored.
     */
    public void applyBorders(
            int absRow,
            int absCol,
            CellFormat format, 
            boolean resetOption) {
        if (!isInRange(absRow, absCol)) {
            return;
        }

        int row = absRow - this.startRow;
        int col = absCol - this.startColumn;

        // in total, the size of this array is rows + 1, and columns + 1.
        // write left border...
        if (format.leftBorder == 0) {
            // no style: on reset, mark an unset entry as cleared.
            if (resetOption && this.leftBorderStyles[row][col] == 0) {
                this.leftBorderStyles[row][col] = -1;
            }
        } else if (!RangeUtils.areCompatible(format.leftBorder, this.leftBorderStyles[row][col])) {
            // it shouldn't be merged...
        } else {
            // the new style is compatible, use it.
            this.leftBorderStyles[row][col] = format.leftBorder;
            this.leftBorderColors[row][col] = format.leftBorderColor;
        }

        // write top border...
        if (format.topBorder == 0) {
            if (resetOption && this.topBorderStyles[row][col] == 0) {
                this.topBorderStyles[row][col] = -1;
            }
        } else if (!RangeUtils.areCompatible(format.topBorder, this.topBorderStyles[row][col])) {
            // it shouldn't be merged...
        } else {
            // the new style is compatible, use it.
            this.topBorderStyles[row][col] = format.topBorder;
            this.topBorderColors[row][col] = format.topBorderColor;
        }

        // then add bottom and right borders as well.
        if (format.rightBorder != 0 && isInRange(absRow, absCol + 1)) {
            // override whatever is there.
            this.leftBorderStyles[row][col + 1] = format.rightBorder;
            this.leftBorderColors[row][col + 1] = format.rightBorderColor;
        }
        if (format.bottomBorder != 0 && isInRange(absRow + 1, absCol)) {
            // override whatever is there.
            this.topBorderStyles[row + 1][col] = format.bottomBorder;
            this.topBorderColors[row + 1][col] = format.bottomBorderColor;
        }

        // cell style is only written when not resetting.
        if (format.fillPattern != 0 && !resetOption && absRow <= endRow && absCol <= endColumn) {
            // Bit 2 of fillPattern drives leftBorderVisible and bit 1 drives topBorderVisible;
            // e.g. a pattern of 3 sets both.
            this.leftBorderVisible[row][col] = (format.fillPattern & 2) == 2;
            this.topBorderVisible[row][col] = (format.fillPattern & 1) == 1;

            // anyway, write the styles
            this.cellStyles[row][col] = format.diagonalBorder;
            this.cellColors[row][col] = format.diagonalBorderColor;
        }
    }
}
