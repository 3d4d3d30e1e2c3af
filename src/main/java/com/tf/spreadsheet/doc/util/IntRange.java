package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.SheetLimits;

/**
 * An interval of <code>int</code> values given by its starting and ending index.
 */

public final class IntRange {
    public int start;
    public int end;

    public IntRange( int start, int end ) {
        this.start = start;
        this.end = end;
    }

    /**
     * Clones an exact copy of the range with same Start and End halt positions
     */
    @Override
    public final Object clone() {
        return new IntRange(start, end);
    }

    /**
     * @return whether this range contains the integer interval defined by <code>start</code> and
     *         <code>end</code>.
     */
    public final boolean contains( int start, int end ) {
        return (this.start <= start && this.end >= end);
    }

    /**
     * Returns the number of indices in the range.
     */
    public final int length() {
        // Both ends are inclusive: 3..5 has length 3. An inverted range gives 0 or less.
        return end - start + 1;
    }

    /**
     * Returns true if one index from <i>start</i> to <i>end</i> lies in this range.
     */
    public final boolean overlaps( int start, int end ) {
        // Both ends are inclusive, so ranges that touch at one index overlap.
        return this.start <= end && this.end >= start;
    }

    /**
     * Returns <code>true</code> if this range spans from the first to the last column of the given
     * limits.
     */
    public final boolean isFullSpan( SheetLimits col ) {
        return start == 0 && // NOI18N
            end == col.getMaxColumn();
    }

    /**
     * Returns a sealed coded representation of a range.
     */
    @Override
    public final String toString() {
        return start + ":" + end; //NOI18N
    }

    /**
     * Returns the intersection of the given ranges. If they do not overlap, the start of the
     * returned range is greater than its end.
     */
    public static final IntRange intersect( IntRange range1, IntRange range2 ) {

        final int start = range1.start <= range2.start ? range2.start : range1.start;
        // For 1..3 and 5..9 the result is 5..3; callers test start > end for no overlap.
        final int end = range1.end >= range2.end ? range2.end : range1.end;

        return new IntRange(start, end);
    }

}
