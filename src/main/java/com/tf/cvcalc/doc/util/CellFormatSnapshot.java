/*
 * Saves eleven border and fill bytes of one cell's format and later writes them back onto a cell's
 * format. RangeSorter.sort creates one snapshot per cell of the range and calls loadFormat on
 * every cell before any data moves. It calls applyFormat on the same cells after all sorting is
 * done, so these bytes stay with the cell position while values move.
 */
package com.tf.cvcalc.doc.util;

import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;

public final class CellFormatSnapshot
{
    /**
     * The eleven bytes are filled in loadFormat's order: left border, left border color, right
     * border, right border color, top, top color, bottom, bottom color, diagonal, diagonal color
     * and fill pattern.
     */
    byte fontIndex;
    byte borderIndex;
    byte alignIndex;
    byte numFormatIndex;
    byte protectIndex;
    byte fillIndex;
    byte indentIndex;
    byte textFlagsIndex;
    byte styleIndex;
    byte extraA;
    byte extraB;
    /**
     * Supplies the sheet that both loadFormat and applyFormat read and write.
     */
    final RangeSorter owner;

    protected CellFormatSnapshot(RangeSorter owner)
    {
        this.owner = owner;
    }

    public final void loadFormat(int row, int col)
    {
        CellFormat cellFormat = this.owner.model.getCellFormat(row, col);

        this.fontIndex = cellFormat.leftBorder;
        this.borderIndex = cellFormat.leftBorderColor;
        this.alignIndex = cellFormat.rightBorder;
        this.numFormatIndex = cellFormat.rightBorderColor;
        this.protectIndex = cellFormat.topBorder;
        this.fillIndex = cellFormat.topBorderColor;
        this.indentIndex = cellFormat.bottomBorder;
        this.textFlagsIndex = cellFormat.bottomBorderColor;
        this.styleIndex = cellFormat.diagonalBorder;
        this.extraA = cellFormat.diagonalBorderColor;
        this.extraB = cellFormat.fillPattern;
    }

    /**
     * Changes a copy of the cell's current format rather than the one returned, asks the
     * workbook's style table for the index of the changed format and stores that index on the
     * cell. Must follow loadFormat, since before that every byte field is zero.
     */
    public final void applyFormat(int row, int col)
    {
        CellFormatTable formatSet = this.owner.model.getWorkbook().styleTable;
        CellFormat      cellFormat = this.owner.model.getCellFormat(row, col).copy();

        cellFormat.setBorders(this.fontIndex, this.borderIndex, this.alignIndex, this.numFormatIndex, this.protectIndex, this.fillIndex, this.indentIndex, this.textFlagsIndex, this.styleIndex, this.extraA,
                this.extraB);

        final short      formatId = (short) formatSet.getIndex(cellFormat);

        this.owner.model.setCellFormatIndex(row, col, formatId);
    }
}
