/*
 * Exposes a captured block of cells: array-formula values, merged and formula ranges, per-cell
 * formats, row and column info, row visibility and comment copying. Positions passed to the cell,
 * row and column lookups are relative to getStartRow and getStartColumn, and RangeContext adds the
 * start before each query.
 */
package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.FlaggedRecord;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.FlaggedRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.util.IntRange;

public interface RangeView
{

    public IntRange getExtent ();

    public FlaggedRecord getValue (int row, int column);

    public CellRange getRangeCopy ();

    public RangeEntryList getValues ();

    public boolean isInRange (int row, IntRange range);

    public OutlineRange getRowInfo (int startCol);

    public FlaggedRange getColumnInfo (int startRow);

    public boolean isRowVisible (int offsetRow);

    public CellRange[] getFormulaRanges ();

    public CellRange[] getRelativeRanges (int startRow, int startCol);

    public CellRange getRange ();

    public CellValue2 getCellAt (int row, int column);

    public CellValue2[] getCells ();

    public int getAbsoluteRow (int row);

    public int getAbsoluteColumn (int column);

    /**
     * Writes copies of the view's comments into dest, placed relative to (permitRow, permitCol),
     * transposed when vertical is set, and skipping target cells inside maskRange.
     */
    public void copyShapesTo (CVSheet source, CVSheet dest, int permitRow, int permitCol,
            boolean vertical, CellRange maskRange);

    public short getCellFormat (int relativeRow, int column);

    public int getStartRow ();

    public int getStartColumn ();

    public int getRowCount ();

    public int getColumnCount ();

    public int getLastRow ();

    public int getLastColumn ();

    public int getRangeCount ();

    public short getFormatType ();

    public IntRange getBounds ();
}
