package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.CellArea;

/**
 * Base of cell ranges: the bounds with their relative flags and the token class a range takes
 * in a formula. The {@link CellArea} view is answered from them.
 */
public abstract class BaseRange implements ClassifiedRange {

    public abstract int startRow();

    public abstract int startColumn();

    public abstract int endRow();

    public abstract int endColumn();

    public abstract boolean isStartRowRelative();

    public abstract boolean isStartColumnRelative();

    public abstract boolean isEndRowRelative();

    public abstract boolean isEndColumnRelative();

    public abstract boolean intersects(CellArea area);

    public final int getTopRow() {
        return startRow();
    }

    public final int getBottomRow() {
        return endRow();
    }

    public final int getLeftCol() {
        return startColumn();
    }

    public final int getRightCol() {
        return endColumn();
    }

    /**
     * Areas share a cell when they overlap on both axes.
     */
    public final boolean isWithin(CellArea area) {
        return intersects(area);
    }

    /**
     * The edge flags as the reference readers and writers take them: true for an edge that
     * moves with the formula (no '$').
     */
    public final boolean isTopAbsolute() {
        return isStartRowRelative();
    }

    public final boolean isLeftAbsolute() {
        return isStartColumnRelative();
    }

    public final boolean isBottomAbsolute() {
        return isEndRowRelative();
    }

    public final boolean isRightAbsolute() {
        return isEndColumnRelative();
    }

    // The same edge flags under the other names the formula readers and writers use.

    public final boolean isRowAbsolute() {
        return isStartRowRelative();
    }

    public final boolean isColAbsolute() {
        return isStartColumnRelative();
    }

    public final boolean isFirstRowAbsolute() {
        return isStartRowRelative();
    }

    public final boolean isFirstColAbsolute() {
        return isStartColumnRelative();
    }

    public final boolean isLastRowAbsolute() {
        return isEndRowRelative();
    }

    public final boolean isLastColAbsolute() {
        return isEndColumnRelative();
    }

    public final boolean isRowFirst() {
        return isStartRowRelative();
    }

    public final boolean isColFirst() {
        return isStartColumnRelative();
    }

    public final boolean isRowLast() {
        return isEndRowRelative();
    }

    public final boolean isColLast() {
        return isEndColumnRelative();
    }

    public final boolean isRowStartRelative() {
        return isStartRowRelative();
    }

    public final boolean isColStartRelative() {
        return isStartColumnRelative();
    }

    public final boolean isRowEndRelative() {
        return isEndRowRelative();
    }

    public final boolean isColEndRelative() {
        return isEndColumnRelative();
    }

    public final boolean isStartColRelative() {
        return isStartColumnRelative();
    }

    public final boolean isEndColRelative() {
        return isEndColumnRelative();
    }
}
