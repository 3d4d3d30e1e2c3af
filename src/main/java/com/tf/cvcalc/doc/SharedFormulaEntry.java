package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A shared formula while a sheet is read: the range it covers, the formula of its master cell
 * and that cell's position, from which the members' references are shifted.
 */
public class SharedFormulaEntry extends FormulaKey {

    public byte[] formulaBytes;
    public int masterRow;
    public int masterCol;

    public SharedFormulaEntry(CellRange range, byte[] formulaBytes, int masterRow, int masterCol) {
        super(range, formulaBytes);
        this.formulaBytes = formulaBytes;
        this.masterRow = masterRow;
        this.masterCol = masterCol;
    }
}
