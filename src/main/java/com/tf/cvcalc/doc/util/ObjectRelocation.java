/*
 * Pairs a cell comment with the row and column it must move to; RangeSorter.relocateObjects
 * collects these during its scan and applies them afterwards.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CellComment;

final class ObjectRelocation
{
    final RangeSorter owner;
    CellComment comment;
    int row;
    int col;

    public ObjectRelocation(RangeSorter owner, CellComment comment, int row, int col)
    {
        this.owner = owner;
        this.comment = comment;
        this.row = row;
        this.col = col;
    }
}
