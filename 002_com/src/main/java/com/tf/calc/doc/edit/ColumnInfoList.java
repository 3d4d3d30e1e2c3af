package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVSheet;

/**
 * Blocks of cells selected by matches, between the start and end given.
 */
public final class ColumnInfoList extends BlockRanges
{
    public ColumnInfoList (CVSheet sheet, int start, int end)
    {
        super(sheet, start, end);
    }

    protected final boolean matches (CVSheet sheet, Cell cell)
    {
        // A cell matches when it is custom, has an outline level above 0, or differs from the
        // sheet's standard format.
        return ( cell.isCustom() || cell.getLevel() > 0 || cell.getFormat()  != sheet.getStandardFormat());
    }
}
