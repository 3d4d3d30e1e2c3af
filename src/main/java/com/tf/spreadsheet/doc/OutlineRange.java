package com.tf.spreadsheet.doc;

/**
 * Stores a range of rows or columns that are connected in an outline
 * with the same outline level.
 */
public final class OutlineRange extends RowColInfo implements ValueHolder, Comparable {

    /** Index of the initial row or column in the range. */
    protected short firstIndex;

    /** Index of the last row or column in the range. */
    protected short lastIndex;

    public transient boolean visible = true;

    public OutlineRange(int start, int end, short size, short dimenStart) {

        // size is stored as the RowColInfo start, and dimenStart as its end.
        super(size, dimenStart);
        this.firstIndex = (short)start;
        this.lastIndex = (short)end;
    }

    private OutlineRange(OutlineRange  range) {

        super(range);
        this.firstIndex = range.firstIndex;
        this.lastIndex = range.lastIndex;
        this.visible = range.visible;
    }

    public OutlineRange(int start, int end, short size, short flags, short dimenStart) {
        this(start, end, size, dimenStart);
        setFlags(flags);
    }

    @Override
    public final Object clone() {
        return new OutlineRange(this);
    }

    /**
     * Returns true if the start equals size, the end equals point and
     * no flags are set.
     */
    public final boolean matchesRange(short point, short size) {
        // getStart reads 0 when hidden, so a hidden range matches only a size of 0.
        return getStart() == size && this.isEmptyAt(point);
    }

    @Override
    public final String toString() {
        return "[outline : " + getOutlineLevel() + "]" + firstIndex + ":" + lastIndex;
    }

    public final boolean isCollapsed2() {
        // Bits 0x400 and 0x800 are kept apart from the base class's collapsed bit 0x10 and hidden
        // bit 0x20.
        return (flags & 0x400) == 0x400;
    }

    public final boolean isSummary() {
        return (flags & 0x800) == 0x800;
    }

    public final void setCollapsed2(boolean collapse, boolean visible) {
        if (collapse) {
            flags |= 0x400;
        } else {
            flags &= ~0x400;
        }

        if (collapse) {
            // Collapsing can only clear visible and never sets it. Expanding leaves visible as it
            // was.
            if (!visible) this.visible = visible;
        }
    }

    public final void setSummary(boolean summary) {
        if (summary) {
            flags |= 0x800;
        } else {
            flags &= ~0x800;
        }
    }

    /** The size the rows or columns take: 0 while hidden. */
    public final short getSize() {
        return getStart();
    }

    public final double getPoints() {
        return getStart();
    }

    /** The stored size, also while hidden. */
    public final short getSizeRaw() {
        return getRawStart();
    }

    public final void setSize(short size) {
        setStart(size);
    }

    /** Whether the range is a plain one of this size and end (see {@link #matchesRange}). */
    public final boolean matchesSize(short size, short end) {
        return matchesRange(end, size);
    }

    /** Sets the value kept as the range's end. */
    public final void setRawSize(short value) {
        setEnd(value);
    }

    public final boolean matches(short size) {
        return getRawStart() == size;
    }

    public final boolean containsRange(int start, int end) {
        return firstIndex <= start && end <= lastIndex;
    }

    /** Bit 0x1000 marks a range an edit is working on. */
    public final boolean isMarked() {
        return (flags & 0x1000) == 0x1000;
    }

    public final void setMarked(boolean marked) {
        flags = (short) (marked ? flags | 0x1000 : flags & ~0x1000);
    }

    public final void setFlagBits(boolean marked, boolean collapsed) {
        setMarked(marked);
        setCollapsed(collapsed);
    }

    public final void setStyle(short style) {
        setEnd(style);
    }

    /**
     * The style of the rows or columns, kept as the end of the RowColInfo.
     */
    public final short getStyleIndex() {
        return getEnd();
    }

    public final int getFirstIndex() {
        return firstIndex;
    }
    public final int getLastIndex() {
        return lastIndex;
    }

    public final void setFirstIndex(int _first) {
        this.firstIndex = (short) _first;
    }
    public final void setLastIndex(int _last) {
        this.lastIndex = (short) _last;
    }

    public final int getLength() {
        // This counts both ends, so 3..5 gives 3.
        return this.lastIndex - this.firstIndex + 1;
    }

    /**
     * Shift this by value.
     */
    public final void shift(int value) {
        // The short fields wrap silently if the shift goes past the short range.
        this.firstIndex += value;
        this.lastIndex += value;
    }
    
    public final boolean overlaps(int start, int end) {
        // Closed intervals, so ranges that share only their end index count as overlapping.
        return this.firstIndex <= end && this.lastIndex >= start;
    }

    public final void setStartScaled(short size, boolean hidden) {
        short scale;
        if (hidden) {
            scale = 2;
        } else {
            scale = 1;
        }
        // Hidden ranges store half the size, for example 20 becomes 10 when hidden.
        super.setStart((short)(size / scale));
    }
    
    /** Compares by first index; a larger first index in the other range gives 1. */
    @Override
    public final int compareTo(Object that) {
        // Anything that is not an OutlineRange compares as -1. The order is reversed, so a larger
        // first index sorts first.
        int retVal = -1;
        if (that instanceof OutlineRange) {
            final OutlineRange otherRange = (OutlineRange)that;
            if (otherRange.firstIndex > this.firstIndex) {
                retVal = 1;
            } else if (otherRange.firstIndex >= this.firstIndex) {
                retVal = 0;
            }
        }
        return retVal;
    }

    @Override
    public final boolean equals(Object that) {
        boolean result = false;
        if (that instanceof OutlineRange) {
            OutlineRange otherRange = (OutlineRange)that;
            // Only the indexes are compared. Flags, size and visibility are ignored, and hashCode
            // is not overridden to match.
            result = (otherRange.firstIndex == this.firstIndex &&
                      otherRange.lastIndex == this.lastIndex);
        }
        return result;
    }


}
