/*
 * Holds the parsed fields of one worksheet cell and keeps a static pool of up to 50 instances, so
 * cells can be reused instead of allocated again.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;

public class Cell {
    public String             refRangeType;

    public String             dataType;

    public short              xfIndex;

    public String             cellValue;

    public String             formula;

    public int                sstIndex;

    public int                row;

    public int                col;

    public boolean            isRefRange;

    public boolean            isFormula;

    public byte               formulaOption;

    private CellRange         refRange = new CellRange();

    public Cell() {
        super();
        init();
    }

    /**
     * Resets the parsed fields to their empty markers, with -1 for the style and shared string
     * indexes. Row, col and the range object are not reset, so callers set the position each time.
     */
    public void init() {
        this.xfIndex = -1;
        this.dataType = null;
        this.cellValue = null;
        this.formula = null;
        this.sstIndex = -1;
        this.refRangeType = null;
        this.isRefRange = false;
        this.isFormula = false;
        this.formulaOption = (byte)0;
    }

    public CellRange getRefRange() {
        return refRange;
    }

    public void release() {
        Cell.release(this);
    }

    private static ArrayList pool = new ArrayList();

    private static final int MAX_POOL_SIZE = 50;

    /**
     * Takes the most recently released cell, or a new one when the pool is empty.
     */
    public static Cell obtain() {
        if (!pool.isEmpty()) {
            int size = pool.size();
            return (Cell)pool.remove(size - 1);
        }
        else {
            return new Cell();
        }
    }

    public static void release(Cell cell) {
        // Once 50 cells are pooled, further released cells are dropped and left to the garbage
        // collector.
        if (pool.size() < MAX_POOL_SIZE) {
            cell.init();
            pool.add(cell);
        }
    }

    public static void clearCache() {
        pool.clear();
    }

}
