/*
 * Holds, for a rectangular block of rows row1..row2 and columns col1..col2, each cell's type and
 * cell format index in flat row-major arrays, plus each row's first and last column. Getters check
 * coordinates with existCacheInfo and throw IllegalArgumentException outside the block unless
 * force is true, in which case no check is made and the caller must keep the coordinates in range.
 */
package com.tf.thinkdroid.calc.util;

/**
 * 일정 영역의 셀에 대한 cell type, cell format index, 행별 first/last column 정보를 보관하는 cache.
 */
public class CellInfoCache {
    private int row1;
    private int row2;
    private int col1;
    private int col2;

    /**
     * array indexing
     *
     * i : row, j : col
     *
     * cellType[ (i - row1) * ( col2 - col1 + 1 ) + (j - col1) ];
     * cellFormatIndex[ (i - row1) * ( col2 - col1 + 1 ) + (j - col1) ];
     *
     * firstColArray[i - row1];
     * lastColArray[i - row1];
     */
    private int[] cellTypes;
    private int[] cfIndexes;
    private int[] firstCol;
    private int[] lastCol;

    /**
     * The arrays are kept as passed, not copied. cellTypes and cfIndexes need
     * (row2-row1+1)*(col2-col1+1) entries, and firstCol and lastCol need one entry per row.
     */
    public CellInfoCache(int row1, int row2, int col1, int col2, int[] cellTypes, int[] cfIndexes, int[] firstCol,
        int[] lastCol) {
        this.row1 = row1;
        this.row2 = row2;
        this.col1 = col1;
        this.col2 = col2;

        this.cellTypes = cellTypes;
        this.cfIndexes = cfIndexes;

        this.firstCol = firstCol;
        this.lastCol = lastCol;
    }

    public int getCellType(int row, int col, boolean force) {
        if ((!force) && (!this.existCacheInfo(row, col))) {
            throw new IllegalArgumentException("not exist cache info");
        }

        int index = this.calcIndex(row, col);
        return this.cellTypes[index];
    }

    public int getCellFormatIndex(int row, int col, boolean force) {
        if ((!force) && (!this.existCacheInfo(row, col))) {
            throw new IllegalArgumentException("not exist cache info");
        }

        int index = this.calcIndex(row, col);
        return this.cfIndexes[index];
    }

    public int getFirstCol(int row, boolean force) {
        if ((!force) && (!this.existCacheInfo(row))) {
            throw new IllegalArgumentException("not exist cache info");
        }

        // Only the row bounds matter here, since firstCol and lastCol hold one entry per cached
        // row.
        int index = row - this.row1;
        return this.firstCol[index];
    }

    public int getLastCol(int row, boolean force) {
        if ((!force) && (!this.existCacheInfo(row))) {
            throw new IllegalArgumentException("not exist cache info");
        }

        int index = row - this.row1;
        return this.lastCol[index];
    }

    public boolean existCacheInfo(int row) {
        if (row >= this.row1 && row <= this.row2)
            return true;
        return false;
    }

    public boolean existCacheInfo(int row, int col) {
        if (row >= this.row1 && row <= this.row2 && col >= this.col1 && col <= this.col2)
            return true;
        return false;
    }

    /**
     * This is a row-major offset. With row1=10, col1=3 and col2=7 there are 5 columns, so cell
     * (12,5) maps to 2*5+2 = 12.
     */
    private int calcIndex(int row, int col) {
        int rowOffset = row - this.row1;
        int colOffset = col - this.col1;

        int colCount = this.col2 - this.col1 + 1;

        int index = (rowOffset * colCount) + colOffset;

        return index;
    }

}
