/*
 * A start-to-end pair with a type byte (1 unless given), ordered for sorting by type and start but
 * compared for equality by its bounds alone.
 */
package com.tf.cvcalc.doc;

/**
 * A one-dimensional range of cell coordinates with a type.
 */
public final class CellCoord implements Comparable {
    public CellCoord(int start, int end) {
        this.start = start;
        this.end = end;
        this.type = 1;
    }

    public CellCoord(int start, int end, byte type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }

    /** Orders by type, then by ascending start, then by descending end. */
    @Override
    public final int compareTo(Object o) {
        CellCoord other = (CellCoord) o;
        int result = -1;

        // A lower type sorts first. Example: same type and start, with end 9 here and 5 in other.
        // Since other.end is smaller, the result is -1, so the wider range sorts ahead.
        if (other.type <= type) {
            if (other.type == type) {
                if (other.start > start) {
                    result = -1;
                } else if (other.start < start) {
                    result = 1;
                } else { // starts are identical
                    if (other.end > end) {
                        result = 1;
                    } else if (other.end < end) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                }
            } else {
                result = 1;
            }
        }

        return result;
    }

    public final boolean contains(CellCoord other) {
        // Inclusive at both ends: {2,9} contains itself and {3,5}.
        return start <= other.start && end >= other.end;
    }

    public final boolean isSameAs(CellCoord other) {
        return start == other.start && end == other.end;
    }

    public final CellCoord copy() {
        return new CellCoord(start, end, type);
    }

    @Override
    public final String toString() {
        return "{"
            + (int) type
            + "->"
            + start
            + ","
            + end
            + "}";
    }

    @Override
    public final boolean equals(Object b) {
        // Type plays no part here; only start and end decide.
        return b instanceof CellCoord ? isSameAs((CellCoord) b) : false;
    }

    public int start, end;
    public byte type;
}
