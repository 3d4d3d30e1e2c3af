package com.tf.spreadsheet.doc;

/**
 * A what-if data table read from a file: its range, its input cells and how it recalculates.
 */
public final class DataTable extends TableFormat {

    public final CellRange range;

    public final boolean ignoreDeletedCell;

    public final boolean forRow;

    public DataTable(CellRange range, byte tableType, boolean ignoreDeletedCell, boolean forRow,
            int rowInputRow, short rowInputCol, int colInputRow, short colInputCol) {
        this.range = range;
        this.tableType = tableType;
        this.ignoreDeletedCell = ignoreDeletedCell;
        this.forRow = forRow;
        this.inputRow1 = rowInputRow;
        this.inputCol = rowInputCol;
        this.inputRow2 = colInputRow;
        this.inputCol2 = colInputCol;
    }
}
