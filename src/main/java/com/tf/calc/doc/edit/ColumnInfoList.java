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
        // A row matches when its height is custom, it has an outline level above 0, or its style
        // differs from the sheet's default style.
        return ( cell.isCustomHeight() || cell.getOutlineLevel() > 0 || cell.getStyleIndex()  != sheet.getDefaultStyleIndex());
    }
}
