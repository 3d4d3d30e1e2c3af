/*
 * Sorts CellRange objects so the one ending latest comes first. It compares end rows when byColumn
 * is true and end columns otherwise, and InsertDeleteAction2 uses it to order several selected
 * ranges before inserting into each one.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.CellRange;

import java.util.Comparator;

final class CellComparator implements Comparator {
    private boolean byColumn;

    /**
     * For example, with byColumn true, ranges ending at rows 3 and 9 sort as 9 first, then 3.
     */
    CellComparator(boolean byColumn) {
        this.byColumn = byColumn;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        CellRange c1 = (CellRange) o1;
        CellRange c2 = (CellRange) o2;
        // descending order: the range that ends later comes first, equal ends give 0
        if (byColumn) {
            if (c1.endRow > c2.endRow)
                return -1;
            else if (c1.endRow < c2.endRow) return 1;
        }
        else {
            if (c1.endCol > c2.endCol)
                return -1;
            else if (c1.endCol < c2.endCol) return 1;
        }
        return 0;
    }
}
