package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The sizes, styles and outline flags of the columns of a sheet, kept as ordered ranges of
 * columns that share them; a column in no range has the default size. Sizes are in twips.
 */
public class LineStore implements Cloneable {

    /** Twips per point. */
    public static final int scale = 20;

    /** The ranges, ordered by their first index and not overlapping. */
    protected List ranges;

    /** The size of a column in no range, in twips. */
    public short defaultSize;

    /** The flags a new range gets. */
    protected short defaultFlags;

    /** The default size in twips as the book was read, before any change. */
    public short defaultColumnWidth;

    protected SheetDocument document;

    protected Sheet sheet;

    protected SheetLimits limits;

    public LineStore(SheetDocument document, Sheet sheet, FontDescriptor font) {
        this.document = document;
        this.sheet = sheet;
        this.limits = document;
        this.ranges = new ArrayList();
        // 8.43 digits of the font plus 5 pixels, as a new sheet shows its columns; a digit is
        // about two thirds of the font size in pixels at 96 dpi.
        float digit = Math.round((font == null ? 11f : font.fontSize) * 2f / 3f);
        this.defaultSize = (short) Math.round((8.43f * digit + 5) * 15);
        this.defaultColumnWidth = defaultSize;
    }

    /**
     * Copies the sizes; the ranges are copied, the document and sheet are shared.
     */
    protected LineStore(LineStore store) {
        this.document = store.document;
        this.sheet = store.sheet;
        this.limits = store.limits;
        this.defaultSize = store.defaultSize;
        this.defaultFlags = store.defaultFlags;
        this.defaultColumnWidth = store.defaultColumnWidth;
        this.ranges = new ArrayList(store.ranges.size());
        for (int i = 0; i < store.ranges.size(); i++) {
            ranges.add(((OutlineRange) store.ranges.get(i)).clone());
        }
    }

    @Override
    public Object clone() {
        return new LineStore(this);
    }

    public final Sheet getSheet() {
        return sheet;
    }

    public final SheetDocument getDocument() {
        return document;
    }

    /** The highest column index of the sheet. */
    public final int getMaxIndex() {
        return limits.getMaxColumn();
    }

    public final int getMinIndex() {
        return 0;
    }

    public short getDefaultHeight() {
        return defaultSize;
    }

    public final void setDefaultSize(short size) {
        this.defaultSize = size;
    }

    /** Points to twips. */
    public short toSize(float points) {
        return (short) (points * scale);
    }

    /**
     * The range holding the index, or null.
     */
    public final OutlineRange findRange(int index) {
        int lo = 0;
        int hi = ranges.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            OutlineRange range = (OutlineRange) ranges.get(mid);
            if (range.getLastIndex() < index) {
                lo = mid + 1;
            } else if (range.getFirstIndex() > index) {
                hi = mid - 1;
            } else {
                return range;
            }
        }
        return null;
    }

    public final OutlineRange getColumnRange(int index) {
        return findRange(index);
    }

    public final OutlineRange getOutline(int index) {
        return findRange(index);
    }

    /**
     * The first range sharing an index with start..end, or null.
     */
    public final OutlineRange findOverlap(int start, int end) {
        for (int i = 0; i < ranges.size(); i++) {
            OutlineRange range = (OutlineRange) ranges.get(i);
            if (range.overlaps(start, end)) {
                return range;
            }
        }
        return null;
    }

    /**
     * Puts the range in its place in the order of first indexes.
     */
    public final void insertSorted(OutlineRange range) {
        int i = 0;
        while (i < ranges.size()
                && ((OutlineRange) ranges.get(i)).getFirstIndex() < range.getFirstIndex()) {
            i++;
        }
        ranges.add(i, range);
    }

    /**
     * Gives the columns start..end the size, splitting the ranges they cut through; each column
     * keeps its style and flags.
     */
    public final void setSize(int start, int end, short size) {
        split(start);
        split(end + 1);
        int next = start;
        for (int i = 0; i < ranges.size() && next <= end; i++) {
            OutlineRange range = (OutlineRange) ranges.get(i);
            if (range.getLastIndex() < next) {
                continue;
            }
            if (range.getFirstIndex() > next) {
                int gapEnd = Math.min(end, range.getFirstIndex() - 1);
                ranges.add(i, new OutlineRange(next, gapEnd, size, (short) 0));
                next = gapEnd + 1;
                continue;
            }
            range.setStart(size);
            next = range.getLastIndex() + 1;
        }
        if (next <= end) {
            insertSorted(new OutlineRange(next, end, size, (short) 0));
        }
    }

    /**
     * Splits the range holding the index so that a range starts at it.
     */
    public final void split(int index) {
        OutlineRange range = findRange(index);
        if (range != null && range.getFirstIndex() < index) {
            OutlineRange upper = (OutlineRange) range.clone();
            upper.setFirstIndex(index);
            range.setLastIndex(index - 1);
            ranges.add(ranges.indexOf(range) + 1, upper);
        }
    }

    /**
     * The size a range gives its columns: 0 when hidden.
     */
    protected short sizeOf(OutlineRange range) {
        return range.getStart();
    }

    /**
     * The size of the column in twips times the multiplier, 0 for a hidden column.
     */
    public short sizeAt(int index, float multiplier) {
        OutlineRange range = findRange(index);
        return (short) ((range == null ? defaultSize : sizeOf(range)) * multiplier + 0.5);
    }

    /**
     * The size of the column in points times the multiplier.
     */
    public double pointsAt(int index, float multiplier) {
        OutlineRange range = findRange(index);
        return (range == null ? defaultSize : sizeOf(range)) * multiplier / (double) scale;
    }

    /**
     * The width of the column in pixels at the zoom.
     */
    public final int getWidth(int index, float zoom) {
        OutlineRange range = findRange(index);
        short twips = range == null ? defaultSize : sizeOf(range);
        return (int) (UnitConverter.twipsToPixelsExact(twips) * zoom + 0.5);
    }

    public final int getRangeCount() {
        return ranges.size();
    }

    public final OutlineRange getEntry(int index) {
        return (OutlineRange) ranges.get(index);
    }

    /** Whether every column range has the style. */
    public final boolean isUniform(short style) {
        for (int i = 0; i < ranges.size(); i++) {
            if (((OutlineRange) ranges.get(i)).getStyleIndex() != style) {
                return false;
            }
        }
        return true;
    }

    /** The first column that has a range, or 0 when there is none. */
    public final int getMinColumn() {
        return ranges.isEmpty() ? 0 : ((OutlineRange) ranges.get(0)).getFirstIndex();
    }

    /** The last column that has a range, or -1 when there is none. */
    public final int getMaxColumn() {
        return ranges.isEmpty() ? -1 : ((OutlineRange) ranges.get(ranges.size() - 1)).getLastIndex();
    }
}
