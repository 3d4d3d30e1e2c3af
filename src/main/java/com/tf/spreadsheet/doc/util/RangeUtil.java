package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.SheetLimits;

/**
 * A collection of static utility functions for {@link CellRange}s.
 */

public final class RangeUtil {

    /**
     * Returns the intersection of the given ranges. If there is no overlap the returned intersection
     * is <code>null</code>.
     */
    public static CellRange intersect(CellRange RA1, CellRange RA2) {

        // Larger start and smaller end on each axis; for rows 2..8 and 5..12 that gives 5..8.
        final int startRow = RA1.startRow <= RA2.startRow ? RA2.startRow : RA1.startRow;
        final int endRow = RA1.endRow >= RA2.endRow ? RA2.endRow : RA1.endRow;

        short startCol = RA1.startCol <= RA2.startCol ? RA2.startCol : RA1.startCol;
        short endCol = RA1.endCol >= RA2.endCol ? RA2.endCol : RA1.endCol;

        // Any inverted axis means the ranges share no cell; a single shared row and column still
        // yields a one-cell range.
        if (startRow > endRow || startCol > endCol) {
            return null;
        }

        return new CellRange(startRow, startCol, endRow, endCol);
    }

    /** The smallest range that holds both; a missing one gives the other. */
    public static CellRange boundingRange(CellRange range1, CellRange range2) {
        if (range1 == null) {
            return range2;
        }
        if (range2 == null) {
            return range1;
        }
        return union(range1, range2);
    }

    /**
     * Returns the union of the given ranges.
     */
    public static CellRange union(CellRange RA1, CellRange RA2) {

        final int startRow = Math.min(RA1.startRow, RA2.startRow);
        final int startCol = Math.min(RA1.startCol, RA2.startCol);

        final int endRow = Math.max(RA1.endRow, RA2.endRow);
        final int endCol = Math.max(RA1.endCol, RA2.endCol);

        // A bound stays absolute if it is absolute in either input, even when the other input
        // supplies the extreme value.
        final boolean absoluteTopRow = RA1.isTopAbsolute() || RA2.isTopAbsolute();
        final boolean absoluteBottomRow = RA1.isBottomAbsolute() || RA2.isBottomAbsolute();
        final boolean absoluteLeftCol = RA1.isLeftAbsolute() || RA2.isLeftAbsolute();
        final boolean absoluteRightCol = RA1.isRightAbsolute() || RA2.isRightAbsolute();

        // The constructor takes "relative" flags, so each absolute flag is negated here.
        return new CellRange(!absoluteTopRow, startRow, !absoluteLeftCol, startCol,
            !absoluteBottomRow, endRow, !absoluteRightCol, endCol);
    }

    /**
     * Returns the result of removing <i>range2</i> from <i>range1</i>. Rows are cut only when
     * <i>range2</i> spans all columns of <i>range1</i>, and columns only when it spans all of its
     * rows. If <i>range2</i> covers <i>range1</i> completely, <code>null</code> is returned.
     * 
     * @param range1
     *            the range from which is removed the other range
     * @param range2
     *            the range to reduce the other one
     * @return a new range
     */
    public static CellRange subtract(CellRange range1, CellRange range2) {
        // Rows may only be cut when range2 covers every column of range1, and columns only when it
        // covers every row; otherwise the result is range1's bounds unchanged.
        boolean columnsFull = range2.containsColumnsOf(range1);
        boolean rowsFull = range2.containsRowsOf(range1);

        // range2 totally overlaps range1, so nothing is left
        if (columnsFull && rowsFull) {
            return null;
        }

        int sRow = range1.startRow, eRow = range1.endRow;
        int sCol = range1.startCol, eCol = range1.endCol;

        // cutting rows
        if (columnsFull) {
            // range2 covers the top edge: the result starts below range2, e.g. range1 rows 3..10
            // minus rows 1..5 leaves 6..10.
            if (range2.startRow <= range1.startRow && range1.startRow <= range2.endRow) {
                sRow = range2.endRow + 1;
            }

            // range2 covers the bottom edge: the result ends above range2. When range2 lies
            // strictly inside, neither test matches and range1 is returned whole.
            if (range2.startRow <= range1.endRow && range1.endRow <= range2.endRow) {
                eRow = range2.startRow - 1;
            }
        }

        // cutting columns
        if (rowsFull) {
            if (range2.startCol <= range1.startCol && range1.startCol <= range2.endCol) {
                sCol = range2.endCol + 1;
            }
            if (range2.startCol <= range1.endCol && range1.endCol <= range2.endCol) {
                eCol = range2.startCol - 1;
            }
        }

        return new CellRange(sRow, sCol, eRow, eCol);
    }

    /**
     * Returns <code>true</code> if <i>range</i> exceeds the bounds defined by <i>limits</i> or
     * contains any negative value.
     * 
     * @param range
     *            the CellArea to be analyzed
     * @param limits
     *            the valid limits to stay within
     * @return <code>true</code> if the CellArea is actually out of bounds
     * @see CellRange
     */
    public static final boolean isOutOfBounds(final CellArea range, final SheetLimits limits) {
        // Both corners are tested on each axis, so an inverted area is also caught as long as each
        // value is within 0..max.
        return (range.getTopRow() < 0 || limits.getMaxRow() < range.getTopRow()
                || range.getBottomRow() < 0 || limits.getMaxRow() < range.getBottomRow()
                || range.getLeftCol() < 0 || limits.getMaxColumn() < range.getLeftCol()
                || range.getRightCol() < 0 || limits.getMaxColumn() < range.getRightCol());
    }

    /**
     * Clones the array of ranges. If the parameter is <code>null</code>, the result is
     * <code>null</code>.
     */
    public static final CellRange[] copyAll(CellRange[] ranges) {
        CellRange[] copies = null;
        if (ranges != null) {
            copies = new CellRange[ranges.length];
            for (int range = 0; range < ranges.length; ++range) {
                // Null slots stay null; every other entry is copied through copy().
                copies[range] = (ranges[range] == null) ? null : ranges[range].copy();
            }
        }
        return copies;
    }

    /**
     * Returns the union of the given ranges as a copy of the first one extended by the others.
     */
    public static final CellRange unionAll(CellRange[] ranges) {
        // With an empty array, ranges[0] throws before any union is built; otherwise the first
        // range is copied so the caller's range is not widened.
        CellRange result = (ranges.length == 0) ? ranges[0] : ranges[0].copy();
        for (int range = 1; range < ranges.length; ++range) {
            result.includeRange(ranges[range]);
        }
        return result;
    }

    /**
     * Builds a new CellRange whose bounds contains all the ranges specified by the given array.
     */
    public static final CellRange fromRanges(CellArea[] ranges) {
        CellRange result = null;
        if (ranges != null) {
            // Only a null array gives null; an empty array throws on ranges[0].
            result = new CellRange(ranges[0].getTopRow(), ranges[0].getLeftCol(), ranges[0]
                .getBottomRow(), ranges[0].getRightCol());
            if (ranges.length == 1) {
                return result;
            }

            // One scratch range is reused for CellArea entries that are not CellRange, so that
            // includeRange gets a CellRange.
            CellRange RA2 = new CellRange();
            for (int range = 1; range < ranges.length; ++range) {
                if (ranges[range] instanceof CellRange) {
                    result.includeRange((CellRange) ranges[range]);
                } else {
                    RA2.setBounds(ranges[range].getTopRow(), ranges[range].getLeftCol(), ranges[range]
                        .getBottomRow(), ranges[range].getRightCol());
                    result.includeRange(RA2);
                }
            }
        }
        return result;
    }

    /**
     * Updates Range bounds to reflect a move by the given offsets.
     */
    public static final void retreatRange(SheetDocument doc, CellRange range, int incrRow, int incrCol) {
        // Only bounds flagged absolute move; relative bounds are left as they are.
        if (incrRow != 0) {
            final int maxRow = doc.getMaxRow();
            if (range.isTopAbsolute()) {
                // Indices past maxRow wrap to the start of the sheet; see incrementIndex.
                range.startRow = incrementIndex(range.startRow, incrRow, maxRow);
            }

            if (range.isBottomAbsolute()) {
                range.endRow = incrementIndex(range.endRow, incrRow, maxRow);
            }
        }
        if (incrCol != 0) {
            final short maxCol = doc.getMaxColumn();
            if (range.isLeftAbsolute()) {
                range.startCol = (short)incrementIndex(range.startCol, incrCol, maxCol);
            }

            if (range.isRightAbsolute()) {
                range.endCol = (short)incrementIndex(range.endCol, incrCol, maxCol);
            }
        }
    }

    /**
     * Updates Range bounds to reflect a move by the given offsets.
     */
    public static final void advanceRange(SheetDocument doc, CellRange range, int incrRow, int incrCol) {
        // Same as retreatRange but the offsets are subtracted, wrapping below zero to the end of
        // the sheet.
        if (incrRow != 0) {
            final int maxRow = doc.getMaxRow();
            if (range.isTopAbsolute()) {
                range.startRow = decrementIndex(range.startRow, incrRow, maxRow);
            }

            if (range.isBottomAbsolute()) {
                range.endRow = decrementIndex(range.endRow, incrRow, maxRow);
            }
        }
        if (incrCol != 0) {
            final short maxCol = doc.getMaxColumn();
            if (range.isLeftAbsolute()) {
                range.startCol = (short)decrementIndex(range.startCol, incrCol, maxCol);
            }

            if (range.isRightAbsolute()) {
                range.endCol = (short)decrementIndex(range.endCol, incrCol, maxCol);
            }
        }
    }

    /**
     * Applies an index reduction to a reference index, wrapping around if needed.
     */
    private static final int decrementIndex(int index, int incr, int max) {
        if (incr != 0) {
            // incr now holds the moved index. A result of 0 or more is taken as the new index.
            incr = index - incr;
            if (incr >= 0) {
                index = incr;
            } else if (incr < 0) {
                // Negative results wrap from the top, e.g. index 2, incr 5, max 99: 2 - 5 = -3
                // gives 99 + (-2) = 97.
                index = max + (incr + 1);
            }
        }
        return index;
    }

    /**
     * Applies an index increment to a reference index, wrapping around if needed.
     */
    private static final int incrementIndex(int index, int incr, int max) {
        if (incr != 0) {
            index += incr;
            if (index > max) {
                // Wraps past max back to row 0, e.g. max 99, index 98, incr 5: 103 gives 3.
                index = (index - max) - 1;
            }
        }

        return index;
    }

    /**
     * Moves the start column of regions that share all rows with another region and partly overlap
     * its columns to the column after it, then scans the whole range for the parts not covered by
     * the regions.
     * 
     * @param range
     *            the general bounds of the regions
     * @param regions
     *            the regions to be checked
     * @param exceeding
     *            a region collection collecting the found parts
     * @see #scanRegions(byte, CellRange, CellRegion, int, int, int, int, CellRegion)
     */
    public static final void resolveOverlaps(CellRange range, CellRegion regions, CellRegion exceeding) {
        // RA2 is changed in place via setStartCol, so the caller's regions are modified and later
        // pairs see the moved start.
        for (int major = 0; major < regions.getVisibleCount(); ++major) {
            CellRange RA1 = regions.getRange(major);
            for (int minor = 0; minor < regions.getVisibleCount(); ++minor) {
                if (minor == major) {
                    continue;
                }

                CellRange RA2 = regions.getRange(minor);
                if (RA1.containsRowsOf(RA2)) {
                    if (RA1.overlapsColumns(RA2.startCol, RA2.endCol)) {
                        if (!RA1.containsColumnsOf(RA2)) {
                            if (RA2.startCol > RA1.startCol) {
                                // The moved region now starts right after RA1, removing the
                                // partial column overlap with it.
                                RA2.setStartCol(RA1.endCol + 1);
                            }
                        }
                    }
                }
            }
        }

        // Level -1 marks the top-level scan over the full bounds.
        scanRegions((byte)-1, range, regions, range.startCol, range.endCol, range.startRow, range.endRow, exceeding);
    }

    /**
     * Recursively walks the columns from <i>low</i> to <i>high</i> within the rows <i>left</i> to
     * <i>right</i>. Each part of that band before a region starting at the current column is added
     * to <i>exceeding</i>, and the rows above and below the region are scanned by nested calls.
     * 
     * @param level
     *            -1, 0 or 1; 0 and 1 mark nested calls for the rows above or below a region
     * @param range
     *            the general bounds of the regions
     * @param regions
     *            the regions to be checked
     * @param low
     *            the first column to scan
     * @param high
     *            the last column to scan
     * @param left
     *            the first row of the band
     * @param right
     *            the last row of the band
     * @param exceeding
     *            the collection receiving the found parts
     * @return the farthest column returned by a nested scan, or the last scanned column if there
     *         was none
     */
    private static int scanRegions(byte level, CellRange range, CellRegion regions, int low, int high, int left, int right, CellRegion exceeding) {
        // RA3 is a one-column probe for the band's rows; only its rows are used in the overlap
        // test.
        CellRange RA3 = new CellRange();
        RA3.setRows(left, right);
        RA3.setSingleColumn(low);
        int resolution = -1;

        // first column of the part not yet added to the exceeding regions
        int start = low;
        // low and high may be changed inside the loop to jump past a region, so the loop runs to
        // the new high.
        for (; low <= high; ++low) {

            for (int major = 0; major < regions.getVisibleCount(); ++major) {
                CellRange outRangeArea = regions.getRange(major);

                // limits are ever the range bounds
                int major_y1 = Math.max(outRangeArea.startRow, range.startRow);
                int major_y2 = Math.min(outRangeArea.endRow, range.endRow);

                if (RA3.overlapsRows(major_y1, major_y2)) {

                    int major_x1 = Math.max(outRangeArea.startCol, range.startCol);
                    int major_x2 = Math.min(outRangeArea.endCol, range.endCol);

                    // the region starts at the current column
                    if (major_x1 == low) {

                        // close the part before the region
                        if (low - 1 >= start) {
                            // Both branches of the conditional give right, so the part always
                            // spans rows left..right.
                            exceeding.add(new CellRange(left, start, low - 1 < 0 ? right : right, low - 1));
                        }

                        // rows above the region
                        if (major_y1 > left) {
                            if (level == 0) {
                                // Above a region inside a nested "above" scan, the nested scan
                                // covers the full region width, not only up to high.
                                resolution = Math.max(scanRegions((byte)0, range, regions, low, major_x2, left, major_y1 - 1, exceeding), resolution);

                                // the region reaches beyond the scanned columns: scan its
                                // remaining part below as well
                                if (major_x2 > high && major_y2 < right) {
                                    // The part of the region beyond high still has uncovered rows
                                    // below it, which are scanned from high+1 at top level.
                                    resolution = Math.max(scanRegions((byte)-1, range, regions, high + 1, major_x2, major_y2 + 1, range.endRow, exceeding), resolution);
                                }
                            } else {
                                resolution = Math.max(scanRegions((byte)0, range, regions, low, Math.min(major_x2, high), left, major_y1 - 1, exceeding), resolution);
                            }
                        }

                        // rows below the region
                        if (major_y2 < right) {
                            if (level == 1) {
                                resolution = Math.max(scanRegions((byte)1, range, regions, low, major_x2, major_y2 + 1, right, exceeding), resolution);

                                // the region reaches beyond the scanned columns: scan its
                                // remaining part above as well
                                if (major_x2 > high && major_y1 > left) {
                                    resolution = Math.max(scanRegions((byte)-1, range, regions, high + 1, major_x2, range.startRow, major_y1 - 1, exceeding), resolution);
                                }
                            } else {
                                resolution = Math.max(scanRegions((byte)1, range, regions, low, Math.min(major_x2, high), major_y2 + 1, right, exceeding), resolution);
                            }
                        }

                        // continue after the region, or after the farthest nested scan
                        if (resolution == -1) {
                            // low is set to the last region column, and the loop's ++low then
                            // moves to the column after it.
                            high = Math.max(high, major_x2);
                            low = major_x2;
                            start = major_x2 + 1;
                        } else {
                            high = Math.max(high, resolution);
                            low = resolution;
                            start = resolution + 1;
                        }
                    }
                }
            }
        }

        // collect the part still to be added
        if (start <= high) {
            // --low reverses the loop's last increment, so the part ends at the last scanned
            // column.
            exceeding.add(new CellRange(left, start, right, --low));
        }

        // Callers take the maximum of these results to know how far the nested scans reached.
        return (resolution != -1 ? resolution : high);
    }

}
