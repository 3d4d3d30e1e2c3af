/*
 * Subclass of BlockRanges over columns col0 to col1 whose matches test accepts a cell unless it
 * has the sheet's default style index and no custom format.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.edit.BlockRanges;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVSheet;

public final class RowInfoSnapshot extends BlockRanges
{
    public RowInfoSnapshot(CVSheet sheet, int col0, int col1)
    {
        super(sheet, col0, col1);
    }

    @Override
    protected final boolean matches(CVSheet sheet, Cell cell)
    {
        return !(cell.getStyleIndex() == sheet.getDefaultStyleIndex() && !cell.hasCustomFormat());
    }
}
