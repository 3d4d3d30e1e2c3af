package com.tf.spreadsheet.doc;

/**
 * The input cells of a what-if data table, as TABLE(...) in its formula names them.
 */
public class TableFormat {

    /** 0 a column input table, 1 a row input table, 2 a table with both inputs. */
    public byte tableType;

    public int inputRow1;

    public int inputCol;

    public int inputRow2;

    public int inputCol2;
}
