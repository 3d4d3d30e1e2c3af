/*
 * Passes a cell's start, end and outline level to FlaggedRange and keeps a separate
 * startIndex/endIndex pair. overlaps tests that pair as closed intervals, so [2,5] overlaps [5,9]
 * because both contain 5.
 */
package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.Cell;
import com.tf.spreadsheet.doc.FlaggedRange;
import com.tf.spreadsheet.doc.ValueHolder;

public final class IndexedRange extends FlaggedRange implements ValueHolder
{
    int startIndex;
    int endIndex;

    public IndexedRange (Cell cell, int start, int end)
    {
        super(cell.getStart(), cell.getEnd(), cell.getOutlineLevel());

        this.startIndex = start;
        this.endIndex = end;
    }

    public final boolean overlaps (int startIndex, int endIndex)
    {
        return this.startIndex <= endIndex && this.endIndex >= startIndex;
    }
}
