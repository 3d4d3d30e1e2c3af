/*
 * Sorts a rectangular range of a sheet by one or more sort keys, where each key is a key column
 * (or a key row for column sorts) plus a direction. There are two ways to sort. sortRange swaps
 * lines pairwise in place. sortRangeGrouped collects the key values, quick-sorts them and rewrites
 * the visible lines. sortSegments applies the first key to the whole range, then applies each
 * later key only inside the runs of equal values that groupEqualRuns returns. During a pass,
 * pathIndices records where each original line ended up; afterwards that map shifts formula
 * references (applyFormulas) and moves both kinds of cell comment. In the swap-based path, outline
 * blocks are recorded in moveLog before the sort and replayed after it, so the instance fields
 * must be filled in that order within one pass.
 */
package com.tf.calc.doc.util;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.GroupCollection;
import com.tf.calc.doc.formula.calculation.CalcEngine;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CellCoord;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.cvcalc.doc.util.CellBorderInfo;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.formula.ByteWriter;
import com.tf.spreadsheet.doc.formula.FormulaChecker;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.formula.TokenTypeUtil;
import com.tf.spreadsheet.doc.util.CellCollator;

import java.awt.Point;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Sorts a cell range by its sort keys, moving outline blocks, formula references
 * and comments along with the cells.
 */
public final class CellRangeSorter {
    /**
     * Shared by every sorter instance because it is static; compareValues fetches it from
     * CalcSession and sets its caseSensitive flag right before each collator comparison.
     */
    private static transient CellCollator collator = null;



    /** single-character values that sort in this order */
    public final static char [] sortSymbols = {'-', '_', '!', '#', '$', '%', '&', '(', ')', '*', '@', '^', '+', '='};

    /**
     * Setting State
     */
    /** sort keys */
    public Vector sortKeys = new Vector(3);


    /** document */
    public CalcSheet document = null;
    /**
     * The sheet's workbook, cast once here; formula error checks, the calculation engine, the
     * format set and the formula parser are all reached through it.
     */
    private CalcWorkbook calcDocument = null;

    /** custom order */
    public String [] customOrder = null;
    /** by row or column */
    public boolean byRow = true;
    /** case sensitive */
    private boolean caseSensitive = true;
    /** column steps */
    public transient int columnStep = 1;
    /** row steps */
    public transient int rowStep = 1;

    /** same cell type */
    private transient boolean sameType = false;

    /**
     * Sorting State
     */
    ArrayList moveLog = new ArrayList();
    /**
     * Lines nested deeper than the range's shallowest outline level, each stored as index + 1 so
     * that a 0 slot can end the list; the sort loops stop at the first 0 and compare against the
     * stored value minus 1.
     */
    int[] excludedIndices = new int[65536];
    /**
     * Index of the last filled slot in excludedIndices; it starts at -1 so the first pre-increment
     * in collectExcluded writes slot 0.
     */
    int excludedCount = -1;
    /**
     * Outline blocks for the current pass, filtered in sortRange; the code treats lines start - 1
     * through end - 1 of a block as its contents.
     */
    CellCoord[] blocks;
    /**
     * Set by hasAdjacentBlock for row sorts. While true, arrangeBlocks is skipped and swapPaths
     * leaves the move-log markers alone for rows.
     */
    boolean needsSplit = true;
    /**
     * Copied from outlineSettings.summaryBelow at the start of each pass. It decides whether a
     * block's marker line is block.end (true) or block.start - 2 (false).
     */
    boolean forward = true;
    /**
     * Column counterpart of forward, copied from outlineSettings.summaryRight; it picks the marker
     * column in moveBlockAcross and findBlockAt.
     */
    boolean forwardColumns = true;

    /** cell copies */
    private HashMap cellCopies = new HashMap(10);
    
    /**
     * Read by sortSegments to choose sortRangeGrouped (true) over the swap-based sortRange (false)
     * for every segment.
     */
    public boolean fullRange;

    /**
     * Static accessor that returns the sheet the given sorter was built for.
     */
    public static CalcSheet getDocument(CellRangeSorter cellRangeSorter) {
        return cellRangeSorter.document;
    }

    /**
     * Constructs the sorter with the document, custom order, row/columm, and caseSensitivity.
     * @param customOrder custom order for the sort
     * @param byRow the direction for sorting by rows/columns.
     * @param caseSensitive case sensitive for sort.
     */
    public CellRangeSorter(CalcSheet sheet, String[] customOrder, boolean byRow, boolean caseSensitive, boolean fullRange) {
        // The cast to CalcWorkbook throws ClassCastException if the sheet belongs to another
        // workbook type, so the sorter only works on such workbooks.
        this.document = sheet;
        this.calcDocument = (CalcWorkbook)sheet.getWorkbook();
        this.customOrder = customOrder;
        this.byRow = byRow;
        this.caseSensitive = caseSensitive;
        this.fullRange = fullRange;
    }

    /**
     * Constructs a case-insensitive sorter; the argument is not used.
     */
    public CellRangeSorter(boolean caseSensitive) {
        // document and calcDocument stay null on this path, so only helpers that do not read the
        // sheet, such as compareValues, trimDecimal and indexOfName, can be used from an instance
        // built here.
        this.caseSensitive = false;
    }

    /**
     * Sorts the range segment by segment, descending into the next sort key
     * for every run of equal values.
     *
     * @param firstPathIndex index of the sort key to apply.
     * @param currentPaths segments to sort. Vector containing Point objects.
     * @param range the overall range of the sort.
     */
    public void sortSegments(int firstPathIndex, Vector currentPaths, CellRange range) throws CloneNotSupportedException
    {
        // Each Point is an inclusive line span (x = first, y = last). For example, with two keys
        // the first call sorts one span for key 0; if that returns runs (3,5) and (8,9), key 1 is
        // then applied only to rows 3-5 and 8-9. Recursion ends once the key index reaches
        // sortKeys.size().
        if (firstPathIndex < sortKeys.size()) {
            for (int i = 0; i < currentPaths.size(); i++) {
                Point currentPath = (Point) currentPaths.elementAt(i);
                // Sort the current range using the passed paths
                Vector newPaths = fullRange ? sortRangeGrouped(currentPath.x, currentPath.y, range, firstPathIndex) 
                		                    : sortRange(currentPath.x, currentPath.y, range, firstPathIndex);
                // Sort the next range using the calculated paths
                sortSegments(++firstPathIndex, newPaths, range);
                // Undoes the pre-increment passed to the recursive call, so every segment at this
                // level is sorted with the same key.
                firstPathIndex--;
            }
        }
    }

    //=========================================================================

    // Used to keep track of the current path indices.

    private transient int[] pathIndices;
    /**
     * First line of the current segment. pathIndices[k] holds the line where the content that
     * started at line startIndex + k sits now.
     */
    private transient int startIndex;

    //=========================================================================

    /**
     * Initializes the path indexing scheme, given the range to sort.
     *
     * @param firstPathIndex initial path index.
     * @param lastPathIndex last path index.
     */
    private void initIndexMap(int firstPathIndex, int lastPathIndex) {
        // Example: first 3, last 6 gives pathIndices [3, 4, 5, 6] and startIndex 3, the identity
        // map before any swap.
        startIndex = firstPathIndex;
        pathIndices = new int[lastPathIndex - firstPathIndex + 1];
        for (int i = 0; i < pathIndices.length; i++)
            pathIndices[i] = i + firstPathIndex;
    }

    //=========================================================================

    private static CellCoord findBlock(CellCoord[] blocks, int row) {
        CellCoord temp = null;
        for (int b = 0; b < blocks.length; b++) {
            if (row >= (blocks[b].start - 1) && row <= blocks[b].end)
                temp = blocks[b];
        }
        return temp;
    }

    //=========================================================================

    /**
     * Records the rows or columns of the range whose outline level is deeper
     * than the range's minimum level, so that the sort skips them.
     */
    private void collectExcluded(CellRange range) {
        // Example: rows 10-13 with levels 0, 1, 1, 0 give a minimum of 0, so rows 11 and 12 are
        // recorded as 12 and 13. Entries are appended in ascending line order, which the sort
        // loops rely on when they skip consecutive excluded lines.
        int lastValue = minLevel(range);
        int firstRow = range.startRow;
        int lastRow = range.endRow;

        if (byRow) { // Exclude from rows...
            for (int i = firstRow; i <= lastRow; i++) {
                if (document.getRow(i)  != null && (lastValue + 1) <= document.getRow(i).getOutlineLevel()) {
                    excludedIndices[++excludedCount] = i + 1;
                }
            }
        } else if (!byRow) { // Exclude from columns...
            short firstColumn = range.startCol;
            short lastColumn = range.endCol;
            for (int i = firstColumn; i <= lastColumn; i++) {
                if (document.getColumnTable().getColumnRange(i) != null && (lastValue + 1) <= document.getColumnTable().getColumnRange(i).getOutlineLevel() ) {
                                excludedIndices[++excludedCount] = i + 1;
                }
            }
        }
    }

    //=========================================================================

    /**
     * Build a complete list of all cells in an outline block in order to move them together.
     */
    private ArrayList collectBlockEntries(CellCoord block, CellRange range) throws CloneNotSupportedException {
        // Entries are added line by line, and within a line across the range, so the list length
        // is block lines times range width; shiftRowsByLog and shiftColumnsByLog divide by that
        // width to recover the line count. Each entry keeps the copied cell, the line's outline
        // level and the line index in its color field.
        ArrayList moveThis = new ArrayList();

        for (int row = block.start - 1; row <= block.end - 1; row++) {
            if (byRow) {
                for (int column = range.startCol; column <= range.endCol; column++) {
                    CellValue2 border = copyCell(row, column);
                    byte style = document.getRow(row).getOutlineLevel();
                    moveThis.add(new CellBorderInfo(border, style, row));
                }
            } else if (!byRow) {
                for (int x = range.startRow; x <= range.endRow; x++) {
                    CellValue2 border = copyCell(x, row);
                    byte style = (document.getColumnTable().getColumnRange(row) == null) ? 0 : document.getColumnTable().getColumnRange(row).getOutlineLevel();
                    moveThis.add(new CellBorderInfo(border, style, row));
                }
            }
        }
        return moveThis;
    }

    //=========================================================================

    /**
     * Finds any non-excluded outline blocks adjacent to the
     * range being sorted
     */
    private boolean hasAdjacentBlock(CellRange range)
    {
        // Only the first row in the range that sits one level below the minimum is tested. The
        // result is true when that row's block starts more than two lines after range.startRow.
        // Example: startRow 10 and a block with start 15 gives 12 < 15, so true.
        boolean adjacentExist = false;

        int lastValue = minLevel(range);
        // A range whose shallowest level is above 0 lies wholly inside a group, so no split is
        // reported.
        if (lastValue > 0)
            return false;

        int firstRow = range.startRow;
        int lastRow = range.endRow;
        for (int i = firstRow; i <= lastRow; i++) {
            if (document.getRow(i) != null && (lastValue + 1) == document.getRow(i).getOutlineLevel()) {
                CellCoord block = findBlock(blocks, i);
                // findBlock may return null when the row lies in no block; the result then stays
                // false, and the break below still ends the search.
                if (block != null && range.startRow + 2 < block.start)
                    adjacentExist = true;
                break;
            }
        }
        return adjacentExist;
    }

    //=========================================================================

    private void arrangeBlocks(CellCoord[] blocks, CellRange range) throws CloneNotSupportedException {
        // Records in moveLog every block one level below the range's minimum, plus one block found
        // just outside the range, so shiftRowsByLog can move them back beside their marker lines
        // after the swaps.
        int lastLevelToExclude = minLevel(range);
        int firstRow = range.startRow;
        int lastRow = range.endRow;

        // Filling excludedIndices here lets the sort loop skip nested rows, so only rows at the
        // minimum level are compared and swapped.
        collectExcluded(range);

        // Check next block above range
        byte nextLevelUp = (document.getRow(firstRow) != null) ? document.getRow(firstRow).getOutlineLevel() : 0;

        // Check score of row above range only if first row is minimum
        byte aboveLevelUp = (document.getRow(firstRow - 1) != null) ? document.getRow(firstRow - 1).getOutlineLevel() : 0;

        int aboveBlockRow = 0;
        boolean aboveOK = false;

        // This holds only when the range starts at its minimum level and the row above is deeper,
        // meaning a block ends just above the range. The walk upward then looks for a row exactly
        // one level below the minimum.
        if (nextLevelUp == lastLevelToExclude && nextLevelUp < aboveLevelUp) {
            // Work up from first row
            int row = firstRow - 1;
            // The walk stops before row 0, so row 0 is never tested as the start of a block above.
            while (row > 0) {
                // Each pass tests the row that row points to, walking up until a row one level
                // deeper than the range's minimum is found.
                if (document.getRow(row) != null && document.getRow(row).getOutlineLevel() == lastLevelToExclude + 1) {
                    aboveBlockRow = row;
                    aboveOK = true;
                    break;
                }
                row--;
            }
        }

        int belowBlockRow = 0;
        boolean belowOK = false;

        // A block below is looked for only when forward is false, which is the case where
        // moveBlock anchors blocks at block.start - 2.
        if (!forward) {
            // Check next block below range
            byte nextLevelDown = (document.getRow(lastRow) != null) ? document.getRow(lastRow).getOutlineLevel() : 0;

            // Check score of row below range only if last row is minimum
            byte belowLevelDown = (document.getRow(lastRow + 1) != null) ? document.getRow(lastRow + 1).getOutlineLevel() : 0;

            // Mirrors the upward test: the last row is at the minimum level and the row after it
            // is deeper.
            if (nextLevelDown == lastLevelToExclude && nextLevelDown < belowLevelDown) {
                // Work down from last row
                int row = lastRow + 1;
                // 65536 bounds the downward walk; if no row qualifies before it, belowOK stays
                // false.
                while (row < 65536) {
                    if (document.getRow(row) != null && document.getRow(row).getOutlineLevel() == lastLevelToExclude + 1) {
                        belowBlockRow = row;
                        belowOK = true;
                        // a block below takes the place of one found above
                        aboveOK = false;
                        break;
                    }
                    row++;
                }
            }
        }

        // The outside block is logged on the first pass, and the scan position is reset to
        // firstRow; the loop increment then resumes at firstRow + 1. Rows inside the range at
        // level minimum + 1 log their own block, and moveBlock's return of block.end makes the
        // scan skip the rest of that block.
        for (int row = firstRow; row <= lastRow; row++) {
            if ((document.getRow(row) != null &&
              lastLevelToExclude + 1 == document.getRow(row).getOutlineLevel()) || aboveOK || belowOK) {
                CellCoord block = null;

                // If there is an adjacent block above...
                if (aboveOK) {
                    block = findBlock(blocks, aboveBlockRow + 1);
                    // Move block down to range, then scan the range again
                    moveBlock(block, range, row);
                    // After the increment the scan restarts at firstRow + 1, and aboveOK is
                    // cleared, so the outside block is logged only once.
                    row = firstRow;
                    aboveOK = false;
                } else if (belowOK) { // If there is an adjacent block below...
                    block = findBlock(blocks, belowBlockRow + 1);
                    // Move block up to range, then scan the range again
                    moveBlock(block, range, row);
                    row = firstRow;
                    belowOK = false;
                } else if (!aboveOK) {
                    block = findBlock(blocks, row);
                    // With a null block, moveBlock returns the row unchanged and the scan simply
                    // advances one line.
                    row = moveBlock(block, range, row);
                }
            }
        }
    }

    //=========================================================================

    private int moveBlock(CellCoord block, CellRange range, int theRow) throws CloneNotSupportedException {
        // Adds a pair to moveLog: the block's entry list at an even index, then a marker entry at
        // the next odd index for the anchoring line. shiftRowsByLog, shiftColumnsByLog,
        // adjustLogIndices and swapPaths all depend on this alternating layout.
        if (block != null) {
            ArrayList moveThis = collectBlockEntries(block, range);

            // The returned value is block.end in both directions, so callers skip past the block
            // whichever side the marker sits on.
            theRow = block.end;
            // With forward the marker is line block.end, just past the last copied line; otherwise
            // it is block.start - 2, just before the first copied line.
            if (forward) {
                CellValue2 border = copyCell(theRow, range.startCol);
                byte style = document.getRow(theRow).getOutlineLevel();
                CellBorderInfo m = new CellBorderInfo(border, style, theRow);
                moveLog.add(moveThis);
                moveLog.add(m);
            } else {
                CellValue2 border = copyCell(block.start - 2, range.startCol);
                byte style = document.getRow(block.start - 2).getOutlineLevel();
                CellBorderInfo m = new CellBorderInfo(border, style, block.start - 2);
                moveLog.add(moveThis);
                moveLog.add(m);
            }
        }
        return theRow;
    }

    //=========================================================================

    private void arrangeBlocksAcross(CellCoord[] blocks, CellRange range) throws CloneNotSupportedException {
        // Column version of arrangeBlocks: the same search for a block just left or right of the
        // range, and the same logging of blocks one level below the minimum, read from the column
        // table instead of row records.
        int lastLevelToExclude = minLevel(range);
        short firstCol = range.startCol;
        short lastCol = range.endCol;

        collectExcluded(range);

        // Check next block left of range
        byte leftLevel = (document.getColumnTable().getColumnRange(firstCol) != null) ? document.getColumnTable().getColumnRange(firstCol).getOutlineLevel() : 0;

        // Check score of column left of range
        byte leftLevelLeft = (document.getColumnTable().getColumnRange(firstCol - 1) != null) ? document.getColumnTable().getColumnRange(firstCol - 1).getOutlineLevel() : 0;

        int leftBlockCol = 0;
        boolean leftOK = false;

        // Looks for a block ending just left of the range: the first column is at the minimum
        // level and the column before it is deeper.
        if (leftLevel == lastLevelToExclude && leftLevel < leftLevelLeft) {
            // Work left from first column
            int col = firstCol - 1;
            while (col > 0) {
                if (document.getColumnTable().getColumnRange(col).getOutlineLevel() == lastLevelToExclude + 1) {
                    leftBlockCol = col;
                    leftOK = true;
                    break;
                }
                col--;
            }
        }

        int rightBlockCol = 0;
        boolean rightOK = false;

        // A block to the right is looked for only when forwardColumns is false, matching the start
        // - 2 marker used in moveBlockAcross.
        if (!forwardColumns) {
            // Check next block right of range
            byte rightLevel = (document.getColumnTable().getColumnRange(lastCol) != null) ? document.getColumnTable().getColumnRange(lastCol).getOutlineLevel() : 0;

            // Check score of column right of range
            byte rightLevelLeft = (document.getColumnTable().getColumnRange(lastCol + 1) != null) ? document.getColumnTable().getColumnRange(lastCol + 1).getOutlineLevel() : 0;

            if (rightLevel == lastLevelToExclude
            && rightLevel < rightLevelLeft) {
                // Work right from last column
                short maxColumn = document.getLimits().getMaxColumn();
                int col = lastCol + 1;
                // The walk stops at the sheet's maximum column from getLimits().
                while (col < maxColumn) {
                    if (document.getColumnTable().getColumnRange(col).getOutlineLevel() == lastLevelToExclude + 1) {
                        rightBlockCol = col;
                        rightOK = true;
                        // a block to the right takes the place of one found to the left
                        leftOK = false;
                        break;
                    }
                    col++;
                }
            }
        }

        // Same scan as in arrangeBlocks: a pending outside block is logged first and the scan
        // resumes at firstCol + 1; otherwise each column at level minimum + 1 logs its block and
        // jumps to block.end.
        for (int col = firstCol; col <= lastCol; col++) {
            if ((document.getColumnTable().getColumnRange(col) != null && lastLevelToExclude + 1 == document.getColumnTable().getColumnRange(col).getOutlineLevel()) || leftOK || rightOK)
            {
                CellCoord block = null;

                // If there is an adjacent block to the left...
                if (leftOK) {
                    block = findBlock(blocks, leftBlockCol + 1);
                    // Move block to range, then scan the range again
                    moveBlockAcross(block, range, col);
                    col = firstCol;
                    leftOK = false;
                } else if (rightOK) { // If there is an adjacent block to the right...
                    block = findBlock(blocks, rightBlockCol + 1);
                    // Move block to range, then scan the range again
                    moveBlockAcross(block, range,  col);
                    col = firstCol;
                    rightOK = false;
                } else if (!leftOK) {
                    block = findBlock(blocks, col);
                    col = moveBlockAcross(block, range,  col);
                }
            }
        }
    }

    //=========================================================================

    private int moveBlockAcross(CellCoord block, CellRange range, int theRow) throws CloneNotSupportedException {
        // theRow holds a column index here. The marker entry copies the cell at range.startRow in
        // the marker column, and a column without a range record counts as level 0.
        if (block != null) {
            ArrayList moveThis = collectBlockEntries(block, range);

            theRow = block.end;
            if (forwardColumns) {
                CellValue2 border = copyCell(range.startRow, theRow);
                byte style = (document.getColumnTable().getColumnRange(theRow) != null) ? document.getColumnTable().getColumnRange(theRow).getOutlineLevel() : 0;
                CellBorderInfo m = new CellBorderInfo(border, style, theRow);
                moveLog.add(moveThis);
                moveLog.add(m);
            } else {
                CellValue2 border = copyCell(range.startRow, block.start - 2);
                byte style = (document.getColumnTable().getColumnRange(block.start - 2) != null) ? document.getColumnTable().getColumnRange(block.start - 2).getOutlineLevel() : 0;
                CellBorderInfo m = new CellBorderInfo(border, style, block.start - 2);
                moveLog.add(moveThis);
                moveLog.add(m);
            }
        }
        return theRow;
    }

    //=========================================================================

    private CellCoord findBlockAt(CellRange range, CellCoord[] blocks) {
        // target and lookup start as the first and last line of the range, then swap when
        // summaries sit after the block. The level is read at lookup, and the block containing
        // lookup is returned only if its marker line equals target.
        int target = (byRow) ? range.startRow : range.startCol;
        int lookup = (byRow) ? range.endRow : range.endCol;

        int topLevel = minLevel(range);

        CellCoord temp = null;

        OutlineRange osr = null;
        Cell outlineRow = null;

        // Example for rows with forward true: range rows 4-9 gives lookup 4 and target 9. If row 4
        // is at minimum + 1 inside a block with end 9, the marker 9 equals target and that block
        // is returned.
        if (byRow) {
            // with forward outlines the block is looked up at the start and must end at the end
            if (forward) {
                int swap = lookup;
                lookup = target;
                target = swap;
            }
            // A missing row record at lookup means no block can be matched, so null is returned.
            outlineRow = document.getCell2(lookup);
            if (outlineRow == null)
                return temp;
        } else {
            if (forwardColumns) {
                int swap = lookup;
                lookup = target;
                target = swap;
            }
            osr = document.getColumnTable().getColumnRange(lookup);
            if (osr == null)
                return temp;
        }

        int level = (byRow) ? outlineRow.getOutlineLevel() : osr.getOutlineLevel();

        // Only blocks exactly one level below the range's shallowest line are considered.
        if (level == topLevel + 1) {
            CellCoord coord = findBlock(blocks, lookup);
            int row = coord.end;
            if ((byRow) && !forward) {
                row = coord.start - 2;
            } else if ((!byRow) && !forwardColumns) {
                row = coord.start - 2;
            }

            // The marker is block.end by default, or block.start - 2 when the summary flag for
            // this direction is false.
            if (row == target)
                temp = coord;
        }
        return temp;
    }

    //=========================================================================

    private void clearRange(CellRange range) {
        // Called after arrangeBlocksAcross in column sorts. For each column of the range it calls
        // the column table's applyFlagsTo with false, on a Selection2 spanning just that column.
        short startCol = range.startCol;
        short endCol = range.endCol;
        SizeRangeTable ot = document.getColumnTable();
        for (int col = startCol; col <= endCol; col++) {
            ot.applyFlagsTo(new Selection2(0, col, 0, col), false);
        }
    }

    //=========================================================================

    /**
     * Sorts the given range.
     *
     * @param firstIndex is the 0-relative index of the inclusive beginning of the path range.
     * @param lastIndex is the 0-relative index of the inclusive ending of the path range.
     * @param range the overall range of the sort.
     * @param keyNdx the current sort key to sort within the firstIndex/lastIndex segments.
     *
     * @return the path range after the sort.  Contains Point objects.
     */
    public Vector sortRange(int firstIndex, int lastIndex, CellRange range, int keyNdx) throws CloneNotSupportedException {
        // pathIndices must cover firstIndex..lastIndex before any swapPaths call, because
        // swapPaths searches it for line numbers.
        initIndexMap(firstIndex, lastIndex);
        // flag is the direction (true for ascending) and value is the key line: a column index in
        // row sorts, a row index in column sorts.
        FlaggedInt key = (FlaggedInt) sortKeys.elementAt(keyNdx);
        boolean ascending = key.flag;
        int criteria = key.value;

        // Blocks come from the sheet's group collection for the range and direction, and are
        // filtered below.
        blocks = ((GroupCollection) document.getGroups()).findBlocks(range, byRow).blocks;

        // Both outline flags are re-read for every pass, so a change in the sheet's outline
        // settings takes effect on the next segment.
        forward = document.outlineSettings.summaryBelow;
        forwardColumns = document.outlineSettings.summaryRight;

        ArrayList subtotalBlocks = new ArrayList();

        // One past the last line of the range, in the sort direction.
        int maxPos = range.endRow + 1;

        if (!byRow) {
            maxPos = range.endCol + 1;
        }

        // The scan stops at the first null slot. A block is kept when its first or last line
        // (start - 1 or end - 1) is at or before maxPos. Example: range ending at row 20 gives
        // maxPos 21, so a block with start 30 and end 35 is dropped.
        for (int n = 0; n < blocks.length; n++) {
            if (blocks[n] == null)
                break;
            if ((blocks[n].end - 1) <= maxPos || (blocks[n].start - 1) <= maxPos)
                subtotalBlocks.add(blocks[n]);
        }

        // Rebuilt at exactly the kept size, so findBlock and the arrange methods see no null
        // entries.
        blocks = new CellCoord[subtotalBlocks.size()];
        for (int x = 0; x < subtotalBlocks.size(); x++) {
            blocks[x] = (CellCoord) subtotalBlocks.get(x);
        }
        if (blocks.length == 0) {
            // continue sorting
        } else {
            // results cached here for easier manipulation in key sorting loop below
            CellCoord foundBlock = findBlockAt(range, blocks);
            // When the range's boundary line is a block marker, the range and lastIndex are
            // clipped to foundBlock.end - 1. This changes the CellRange passed in, which
            // sortSegments passes on to later passes.
            if (foundBlock != null) {
                lastIndex = foundBlock.end - 1;
                if (byRow) {
                    range.setEndRow(lastIndex);
                } else {
                    range.setEndCol(lastIndex);
                }
                // The start is moved to foundBlock.start - 1 only when at least one of the two
                // summary flags is false.
                if (forward && forwardColumns) {
                    // don't do anything
                } else {
                    firstIndex = foundBlock.start - 1;
                    if (byRow) {
                        range.setStartRow(firstIndex);
                    } else {
                        range.setStartCol(firstIndex);
                    }
                }
            }
            // For rows, blocks are logged only if hasAdjacentBlock reports no split; for columns
            // they are always logged, and the column flags are then cleared.
            if (byRow) {
                needsSplit = hasAdjacentBlock(range);
                if (!needsSplit) {
                    arrangeBlocks(blocks, range);
                }
            } else {
                // For columns the log is built before clearRange runs.
                arrangeBlocksAcross(blocks, range);
                clearRange(range);
            }
        }

        // Compares each line with every later line and swaps whenever the later one belongs first,
        // so the smallest remaining value reaches startPos before startPos advances. This takes
        // quadratic time in the number of lines.
        if (byRow) {
            for (int startPos = firstIndex; startPos < lastIndex; startPos+=rowStep) {
                // Check startPos for excluded levels to avoid
                for (int i = 0; i < excludedIndices.length; i++) {
                    if (excludedIndices[i] == 0) {
                        break;
                    } else {
                        // Each matching entry bumps startPos once. Because entries are ascending,
                        // consecutive excluded lines are passed one after another: with rows 12
                        // and 13 excluded (stored 13, 14), 12 becomes 13 and then 14.
                        startPos = (startPos == excludedIndices[i] - 1) ? startPos + 1 : startPos;
                    }
                }
                // Type 0 leaves value1 null. Type 3 is read as a Boolean. Otherwise a date or time
                // formatted cell under a custom order is read as its formatted text, and anything
                // else goes through cellValue.
                short type1 = document.getCellType(startPos, criteria);
                Object value1 = null;
                // A null value ranks as blank in typeRank, so empty key cells sort after all
                // others in either direction.
                if (type1 != 0) {
                    value1 = (type1 == 3) ? Boolean.valueOf(document.getBooleanValue(startPos, criteria))
                        : hasNumberFormat(startPos, criteria) ? document.getFormattedValue(startPos, criteria) : cellValue(startPos, criteria);
                }
                // endPos is skipped past excluded lines the same way as startPos, and the inner
                // loop ends once that pushes it beyond lastIndex.
                int endPos = startPos + rowStep;
                while (endPos <= lastIndex) {
                    for (int i = 0; i < excludedIndices.length; i++) {
                        if (excludedIndices[i] == 0)
                            break;
                        if (endPos == excludedIndices[i] - 1)
                            endPos++;
                    }
                    if (lastIndex < endPos)
                        break;

                    short type2 = document.getCellType(endPos, criteria);
                    Object value2 = null;

                    if (type2 != 0) {
                        value2 = (type2 == 3) ? Boolean.valueOf(document.getBooleanValue(endPos, criteria))
                            : hasNumberFormat(endPos, criteria) ? document.getFormattedValue(endPos, criteria) : cellValue(endPos, criteria);
                    }

                    // sameType decides the order only when exactly one side has type 4, or both do
                    // (which counts as equal). In every other case it clears the sameType field
                    // and compareCells decides.
                    int result = sameType(type1, type2);
                    result = ((sameType) ? result : compareCells(value1, value2, ascending));

                    // A positive result means the value at endPos belongs before the one at
                    // startPos. After the swap, value1 is reloaded because startPos now holds the
                    // other line's content.
                    if (result > 0) {
                        swapPaths(startPos, endPos, range, byRow);
                        // Without this reload, later comparisons at this startPos would still use
                        // the value that was just moved away.
                        type1 = document.getCellType(startPos, criteria);
                        value1 = null;
                        if (type1 != 0) {
                            value1 = (type1 == 3) ? Boolean.valueOf(document.getBooleanValue(startPos, criteria))
                                : hasNumberFormat(startPos, criteria) ? document.getFormattedValue(startPos, criteria) : cellValue(startPos, criteria);
                        }
                    }
                    endPos = endPos + rowStep;
                }
            }
        } else {
            // Column sort: the same algorithm with criteria as the key row and positions as
            // columns, stepping by columnStep.
            for (int startPos = firstIndex; startPos < lastIndex; startPos+=columnStep) {
                // Check startPos for excluded levels to avoid
                for (int i = 0; i < excludedIndices.length; i++) {
                    if (excludedIndices[i] == 0)
                        break;
                    startPos = (startPos == excludedIndices[i] - 1) ? startPos + 1 : startPos;
                }

                // Arguments are (criteria, startPos) here because the key is a row and the
                // compared positions are columns.
                short type1 = document.getCellType(criteria, startPos);
                Object value1 = null;

                if (type1 != 0) {
                    value1 = (type1 == 3) ? Boolean.valueOf(document.getBooleanValue(criteria, startPos))
                        : hasNumberFormat(criteria, startPos) ? document.getFormattedValue(criteria, startPos) : cellValue(criteria, startPos);
                }

                int endPos = startPos + columnStep;
                while (endPos <= lastIndex) {
                    for (int i = 0; i < excludedIndices.length; i++) {
                        if (excludedIndices[i] == 0)
                            break;
                        if (endPos == excludedIndices[i] - 1)
                            endPos++;
                    }

                    if (lastIndex < endPos)
                        break;

                    short type2 = document.getCellType(criteria, endPos);
                    Object value2 = null;

                    if (type2 != 0) {
                        value2 = (type2 == 3) ? Boolean.valueOf(document.getBooleanValue(criteria, endPos))
                            : hasNumberFormat(criteria, endPos) ? document.getFormattedValue(criteria, endPos) : cellValue(criteria, endPos);
                    }

                    int result = sameType(type1, type2);
                    result = ((sameType) ? result : compareCells(value1, value2, ascending));

                    if (result > 0) {
                        swapPaths(startPos, endPos, range, byRow);
                        type1 = document.getCellType(criteria, startPos);
                        value1 = null;
                        if (type1 != 0) {
                            value1 = (type1 == 3) ? Boolean.valueOf(document.getBooleanValue(criteria, startPos))
                                : hasNumberFormat(criteria, startPos) ? document.getFormattedValue(criteria, startPos) : cellValue(criteria, startPos);
                        }
                    }
                    endPos = endPos + columnStep;
                }
            }
        }

        // The list and its counter are reset for the next segment.
        excludedIndices = new int[65536];
        // Together with the fresh array just above, this lets the next segment's collectExcluded
        // fill the list from slot 0 again.
        excludedCount = -1;

        // The logged blocks are moved next to their markers before the formula shifts and comment
        // moves below. The log is then cleared so the next segment starts empty.
        if (moveLog != null && byRow) {
            shiftRowsByLog(range); moveLog.clear();
        } else if (moveLog != null && !byRow) {
            shiftColumnsByLog(range); moveLog.clear();
        }
        // Formula references are shifted by how far each formula's line moved, using pathIndices
        // as filled in by swapPaths.
        collectMovedCells(range, firstIndex, lastIndex);

        // SWITCH THE COMMENTS AROUND
        relocateStyles(range);

        // SWITCH THE COMMENTS AROUND
        relocateFormats(range);

        // The runs of equal key values become the segments for the next sort key.
        return groupEqualRuns(firstIndex, lastIndex, criteria);
    }

    //=========================================================================
    /* Sorts the range by collecting the key values and quick-sorting them */
    public Vector sortRangeGrouped(int firstIndex, int lastIndex, CellRange range, int keyNdx) throws CloneNotSupportedException
    {
        // pathIndices is set up here as well. Later steps read it even though this path never
        // calls swapPaths.
        initIndexMap(firstIndex, lastIndex);
        FlaggedInt key = (FlaggedInt) sortKeys.elementAt(keyNdx);
        boolean ascending = key.flag;
        int criteria = key.value;

        forward = document.outlineSettings.summaryBelow;
        forwardColumns = document.outlineSettings.summaryRight;

        ArrayList sortKeyNdx = new ArrayList();
        ArrayList listKeys = new ArrayList();
        // Hidden lines are left out, so they keep their positions while the visible lines are
        // rewritten around them.
        collectSortKeys(sortKeyNdx, listKeys, firstIndex, lastIndex, byRow, criteria);

        // Skipped when every line in the segment is hidden.
        if (sortKeyNdx.size() > 0 && listKeys.size() > 0) {
            quickSortKeys(listKeys, 0, listKeys.size() - 1, byRow, ascending);
            // Visible lines in ascending order are matched, one for one, with the sorted key list:
            // the n-th visible line receives the content of the n-th sorted key's line.
            writeSortedCells(range, sortKeyNdx, listKeys, byRow);

            sortKeyNdx.clear();
            listKeys.clear();
        }
        // Unlike the swap path, row offsets here come from each formula cell's recorded row, not
        // from pathIndices.
        collectMoves(range, firstIndex, lastIndex);

        // SWITCH THE COMMENTS AROUND    
        relocateStyles(range);

        // SWITCH THE COMMENTS AROUND
        relocateFormats(range);

        return groupEqualRuns(firstIndex, lastIndex, criteria);
    }

    private void collectMoves(CellRange range, int firstIndex, int lastIndex) {
        // firstIndex/lastIndex bound the sort direction; the other dimension comes from the range.
        int firstRow = (byRow) ? firstIndex : range.startRow;
        int lastRow = (byRow) ? lastIndex : range.endRow;
        int firstCol = (byRow) ? range.startCol : firstIndex;
        int lastCol = (byRow) ? range.endCol : lastIndex;

        ArrayList references = new ArrayList();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                // Only formula cells whose formula has no error and does not evaluate to an error
                // are collected for shifting.
                if (document.isFormulaCell(row, col)) {
                    FormulaCell fc = (FormulaCell)document.getCellAt(row, col);
                    if (hasNoFormulaError(fc.getFormulaBytes())) {
                        if (byRow) {
                            // The offset is the current row minus the row the formula cell
                            // records. Example: a cell recording row 4 found at row 9 gets +5.
                            int offsetRow = row;
                            offsetRow -= fc.getRow();
                            references.add(new ItemRef(this, fc, offsetRow));
                        } else {
                            // For columns the offset is read from pathIndices, indexed from the
                            // recorded column relative to startIndex.
                            int inc = fc.getColumn();
                            int actualInc = inc - startIndex;
                            inc = pathIndices[actualInc] - inc;
                            references.add(new ItemRef(this, fc, inc));
                        }
                    }
                }
            }
        }
        applyFormulas(references, byRow);
    }

    //=========================================================================

    private final void collectMovedCells(CellRange range, int firstIndex, int lastIndex) {
        // The recorded row or column is taken as the original line, and pathIndices gives where
        // that line's content sits now. Example: startIndex 5, recorded row 5, pathIndices[0] 7
        // gives +2.
        int firstRow = (byRow) ? firstIndex : range.startRow;
        int lastRow = (byRow) ? lastIndex : range.endRow;
        int firstCol = (byRow) ? range.startCol : firstIndex;
        int lastCol = (byRow) ? range.endCol : lastIndex;

        ArrayList references = new ArrayList();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                if (document.isFormulaCell(row, col)) {
                    FormulaCell fc = (FormulaCell)document.getCellAt(row, col);
                    if (hasNoFormulaError(fc.getFormulaBytes())) {
                        // The index pathIndices[recorded line - startIndex] requires the recorded
                        // line to lie within the current segment.
                        if (byRow) {
                            int inc = fc.getRow();
                            int actualInc = inc - startIndex;
                            inc = pathIndices[actualInc] - inc;
                            references.add(new ItemRef(this, fc, inc));
                        } else {
                            int inc = fc.getColumn();
                            int actualInc = inc - startIndex;
                            inc = pathIndices[actualInc] - inc;
                            references.add(new ItemRef(this, fc, inc));
                        }
                    }
                }
            }
        }
        applyFormulas(references, byRow);
    }

    //=========================================================================

    private void collectSortKeys(ArrayList sortKeyNdx, ArrayList listKeys, int firstIndex, int lastIndex, boolean byRow, int criteria)
    {
        // Each visible line adds its index to sortKeyNdx and a triple [line, key value, type] to
        // listKeys. The first list stays in ascending line order; the second is reordered by
        // quickSortKeys.
        for (int i = firstIndex; i <= lastIndex; i++) {
            if (byRow) {
                Cell row = document.getCell2(i);
                // A line without a row record is not hidden and is included.
                if (row != null && row.isHidden())
                    continue;
            } else {
                OutlineRange rng = document.getColumnTable().getColumnRange(i);
                if (rng != null && rng.isHidden())
                    continue;
            }

            // Coordinates are (line, key column) for row sorts and (key row, line) for column
            // sorts; the value rules match sortRange's.
            short kind = document.getCellType((byRow) ? i : criteria, (byRow) ? criteria : i);
            Object value = null;
            if (kind != 0) {
                value = (kind == 3) ? Boolean.valueOf(document.getBooleanValue((byRow) ? i : criteria, (byRow) ? criteria : i))
                  : hasNumberFormat((byRow) ? i : criteria, (byRow) ? criteria : i)
                    ? document.getFormattedValue((byRow) ? i : criteria, (byRow) ? criteria : i)
                    : cellValue((byRow) ? i : criteria, (byRow) ? criteria : i);
            }

            // Index and triple are added together, so both lists have the same length.
            sortKeyNdx.add(Integer.valueOf(i));
            listKeys.add(new Object[]{Integer.valueOf(i), value, Short.valueOf(kind)});
        }
    }

    //=========================================================================

    private void quickSortKeys(ArrayList listKeys, int start, int end, boolean byRow, boolean ascending)
    {
        // Lomuto partition with the last element as pivot: each element that compares below the
        // pivot is swapped into the growing left part, then the pivot goes just after it.
        // Recursion depth can reach the list length on already-ordered input.
        if (end > start) {
            int i = start - 1;
            for (int j = start; j < end; j++) {
                // Uses the same two-step comparison as sortRange: the type-4 rule first, otherwise
                // compareCells on the stored values.
                int result = sameType(((Short) ((Object[]) listKeys.get(j))[2]).shortValue(), ((Short) ((Object[]) listKeys.get(end))[2]).shortValue());
                result = (sameType) ? result : compareCells(((Object[]) listKeys.get(j))[1], ((Object[]) listKeys.get(end))[1], ascending);
                if (result < 0) {
                    i++;
                    swapKeys(listKeys, i, j);
                }
            }
            // Places the pivot at i + 1, between the two parts that are sorted next.
            swapKeys(listKeys, i + 1, end);
            i = i + 1;
            quickSortKeys(listKeys, start, i - 1, byRow, ascending);
            quickSortKeys(listKeys, i + 1, end, byRow, ascending);
        }
    }

    //=========================================================================

    private void swapKeys(ArrayList listKeys, int p, int q)
    {
        // Swapping two entries that are both type 2 with equal text (case ignored unless
        // caseSensitive) is skipped, leaving both in place. A skipped pivot move leaves the pivot
        // where it was.
        Object[] key1 = (Object[]) listKeys.get(p);
        Object[] key2 = (Object[]) listKeys.get(q);
        // The check needs both values non-null and both type codes equal to 2.
        if (key1[1] != null && key2[1] != null && key1[2].equals(key2[2]) &&
           key1[2].equals(Short.valueOf((short) 2))) {
            String fst = String.valueOf(key1[1]);
            String snd = String.valueOf(key2[1]);
            // Check case sensitivity
            if (caseSensitive ? fst.equals(snd) : fst.toUpperCase().equals(snd.toUpperCase()))
                return;
        }
        listKeys.set(p, key2);
        listKeys.set(q, key1);
    }

    //=========================================================================

    private void writeSortedCells(CellRange range, ArrayList sortKeyNdx, ArrayList listKeys, boolean byRow)
      throws CloneNotSupportedException
    {
        // Rows sorted: a matrix of sorted keys by range columns. Columns sorted: range rows by
        // sorted keys.
        int num = (byRow) ? listKeys.size() : range.getRowCount();
        int num2 = (byRow) ? range.getColumnCount() : listKeys.size();
        // Every cell is copied into the matrix before any write, so writing one line cannot
        // overwrite a source line that has not been read yet.
        CellValue2[][] tempMatrix = (CellValue2[][]) Array.newInstance(CellValue2.class, new int[]{num, num2});

        int firstRange = (byRow) ? range.startCol : range.startRow;
        int lastRange = (byRow) ? range.endCol : range.endRow;
        for (int i = 0; i < sortKeyNdx.size(); i++) {
            int indexKey = ((Integer) ((Object[]) listKeys.get(i))[0]).intValue();
            for (int col = firstRange; col <= lastRange; col++) {
                CellValue2 cell;
                cell = copyCell((byRow) ? indexKey : col, (byRow) ? col : indexKey);
                tempMatrix[(byRow) ? i : col - firstRange][(byRow) ? col - firstRange : i] = cell;
            }
        }

        int counterRows = 0;
        int counterCols = 0;

        for (Iterator ndxKeys = sortKeyNdx.iterator(); ndxKeys.hasNext();) {
            int indexKey = ((Integer) ndxKeys.next()).intValue();
            for (int col = firstRange; col <= lastRange; col++) {
                writeCell((byRow) ? indexKey : col, (byRow) ? col : indexKey,
                    tempMatrix[counterRows][counterCols]);
                if (byRow) counterCols++;
                else counterRows++;
            }
            if (byRow) {
                counterRows++;
                counterCols = 0;
            } else {
                counterRows = 0;
                counterCols++;
            }
        }
    }

    //=========================================================================

    // SWITCH FORMATS AROUND

    private void relocateFormats(CellRange range)
    {
        // Moves each CellComment in the comment list from its cell to the line where that cell's
        // content ended up. All moves are collected first, so moving one comment cannot affect
        // findAt for cells scanned later.
        CommentList commentListModel = document.commentList;
        ArrayList pairs = new ArrayList();
        for (int i = range.startRow; i <= range.endRow; i++) {
            for (int j = range.startCol; j <= range.endCol; j++) {
                CellComment comment = commentListModel.findAt(i, j);
                if (comment != null) {
                    int r = -1;
                    int c = -1;
                    if (byRow) {
                        // Example: startIndex 5 with pathIndices[0] = 7 moves a comment on row 5
                        // to row 7, the row now holding row 5's content.
                        int tempo = i - startIndex;
                        r = pathIndices[tempo];
                        c = j;
                    }
                    else {
                        int tempo = j - startIndex;
                        r = i;
                        c = pathIndices[tempo];
                    }
                    // Comments whose line did not move are left alone.
                    if (i != r || j != c)
                        pairs.add(new CellCommentRef(this, comment, r, c));
                }
            }
        }
        for (int count = 0; count < pairs.size(); count++) {
            CellCommentRef p = (CellCommentRef) pairs.get(count);
            CellComment comment = p.data;
            int left = p.firstIndex;
            int right = p.secondIndex;

            // The original is removed and a clone is added whose range covers only the new cell
            // (row, col, row, col).
            commentListModel.remove(comment);
            CellComment copy = (CellComment) comment.clone();
            copy.range = new CellRange(left, right, left, right);
            commentListModel.add(copy);
        }
    }

    //=========================================================================

    private void shiftRowsByLog(CellRange range) throws CloneNotSupportedException {
        // Scans one line past the range, so a marker sitting just below the range is also handled.
        // Markers are odd moveLog entries; the even entry before each holds its block's cells.
        for (int i = range.startRow; i <= range.endRow + 1; i++) {
            for (int j = 1; j < moveLog.size(); j+=2) {
                CellBorderInfo m2 = (CellBorderInfo) moveLog.get(j);
                if (i == m2.color) {
                    ArrayList moveThis = (ArrayList) moveLog.get(j - 1);
                    CellBorderInfo m = (CellBorderInfo) moveThis.get(0);
                    CellBorderInfo mm = (CellBorderInfo) moveThis.get(moveThis.size() - 1);

                    CellValue2 tempBorder = null;
                    // The number of lines in the block. Example: 12 entries in a 4-column range
                    // give 3 lines.
                    int total = moveThis.size() / range.getColumnCount();

                    // Could be either top of range or end of moveThis
                    int begin = m.color;
                    int end = mm.color;

                    // Go higher
                    if (i < begin) {
                        // The block lies below its marker. Example with forward: block rows 20-22
                        // and marker at 15, so rows 19 down to 15 move to 22 down to 18, the block
                        // is written to rows 15-17, and adjustLogIndices moves the marker to 18,
                        // just below the block.
                        if (forward) {
                            // Walking from the bottom up means each row is read before the row
                            // above it is written over it.
                            for (int a = begin - 1; a >= i; a--) {
                                adjustLogIndices(a, total, true);
                                for (int b = range.startCol; b <= range.endCol; b++) {
                                    tempBorder = copyCell(a, b);
                                    byte style = document.getRow(a).getOutlineLevel();
                                    writeCell(a + total, b, tempBorder);
                                    document.getRow(a + total).setOutlineLevel(style);
                                }
                            }
                            // Each entry's line is updated to where it was written, so later
                            // markers and adjustLogIndices calls see the block in its new place.
                            int start = 0;
                            for (int c = i; c < i + total; c++) {
                                for (int d = range.startCol; d <= range.endCol; d++) {
                                    CellBorderInfo swap = (CellBorderInfo) moveThis.get(start);
                                    tempBorder = swap.border;
                                    byte style = swap.style;
                                    writeCell(c, d, tempBorder);
                                    swap.color = c;
                                    document.getRow(c).setOutlineLevel(style);
                                    start++;
                                }
                            }
                        } else if (!forward) {
                            // With the marker above the block, only rows i + 1 to begin - 1 move.
                            // The block is written at i + 1 to i + total, directly below the
                            // marker at i.
                            for (int a = begin - 1; a > i; a--) {
                                adjustLogIndices(a, total, true);
                                for (int b = range.startCol; b <= range.endCol; b++) {
                                    tempBorder = copyCell(a, b);
                                    byte style = document.getRow(a).getOutlineLevel();
                                    writeCell(a + total, b, tempBorder);
                                    document.getRow(a + total).setOutlineLevel(style);
                                }
                            }
                            int start = 0;
                            for (int c = i + 1; c < i + total + 1; c++) {
                                for (int d = range.startCol; d <= range.endCol; d++) {
                                    CellBorderInfo swap = (CellBorderInfo) moveThis.get(start);
                                    tempBorder = swap.border;
                                    byte style = swap.style;
                                    writeCell(c, d, tempBorder);
                                    swap.color = c;
                                    document.getRow(c).setOutlineLevel(style);
                                    start++;
                                }
                            }
                        }
                    } else { // Go lower
                        // The block lies above its marker. The rows between them move up by total,
                        // and the block is written to i - total through i - 1, ending just above
                        // the marker, which stays at i.
                        if (forward) {
                            // Walking upward from end + 1 reads each row before the lower row it
                            // replaces is written.
                            for (int a = end + 1; a < i; a++) {
                                adjustLogIndices(a, total, false);
                                for (int b = range.startCol; b <= range.endCol; b++) {
                                    tempBorder = copyCell(a, b);
                                    byte style = document.getRow(a).getOutlineLevel();
                                    writeCell(a - total, b, tempBorder);
                                    document.getRow(a - total).setOutlineLevel(style);
                                }
                            }
                            int start = 0;
                            // Example: marker at 30 and total 3 put the block on rows 27, 28 and
                            // 29.
                            for (int c = 0; c < total; c++) {
                                for (int d = range.startCol; d <= range.endCol; d++) {
                                    CellBorderInfo swap = (CellBorderInfo) moveThis.get(start);
                                    tempBorder = swap.border;
                                    byte style = swap.style;
                                    writeCell(Math.abs(i - total + c), d, tempBorder);
                                    swap.color = Math.abs(i - total + c);
                                    document.getRow(Math.abs(i - total + c)).setOutlineLevel(style);
                                    start++;
                                }
                            }
                        } else if (!forward) {
                            // This walk includes the marker row itself, so the marker moves up by
                            // total to i - total, just before the block written at i - total + 1
                            // through i.
                            for (int a = end + 1; a <= i; a++) {
                                adjustLogIndices(a, total, false);
                                for (int b = range.startCol; b <= range.endCol; b++) {
                                    tempBorder = copyCell(a, b);
                                    byte style = document.getRow(a).getOutlineLevel();
                                    writeCell(a - total, b, tempBorder);
                                    document.getRow(a - total).setOutlineLevel(style);
                                }
                            }
                            int start = 0;
                            for (int c = 0; c < total; c++) {
                                for (int d = range.startCol; d <= range.endCol; d++) {
                                    CellBorderInfo swap = (CellBorderInfo) moveThis.get(start);
                                    tempBorder = swap.border;
                                    byte style = swap.style;
                                    writeCell(Math.abs(i - total + c + 1), d, tempBorder);
                                    swap.color = Math.abs(i - total + c + 1);
                                    document.getRow(Math.abs(i - total + c + 1)).setOutlineLevel(style);
                                    start++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //=========================================================================

    private void shiftColumnsByLog(CellRange range) throws CloneNotSupportedException {
        SizeRangeTable ot = document.getColumnTable();
        // Column version of shiftRowsByLog. It scans one column past the range, uses the range's
        // row count as the block width, and reads and writes outline levels on the column table.
        for (int i = range.startCol; i <= range.endCol + 1; i++) {
            for (int j = 1; j < moveLog.size(); j+=2) {
                CellBorderInfo m2 = (CellBorderInfo) moveLog.get(j);
                if (i == m2.color) {
                    ArrayList moveThis = (ArrayList) moveLog.get(j - 1);
                    CellBorderInfo m = (CellBorderInfo) moveThis.get(0);
                    CellBorderInfo mm = (CellBorderInfo) moveThis.get(moveThis.size() - 1);

                    CellValue2 tempBorder = null;
                    // Number of columns in the block: the entry count divided by the number of
                    // rows in the range.
                    int total = moveThis.size() / range.getRowCount();

                    // Could be either top of range or end of moveThis
                    int begin = m.color;
                    int end = mm.color;

                    // Go further right
                    if (i < begin) {
                        // The block lies to the right of its marker. Columns from begin - 1 back
                        // to i move right by total, and the block is written at i to i + total -
                        // 1.
                        if (forwardColumns) {
                            for (int a = begin - 1; a >= i; a--) {
                                adjustLogIndices(a, total, true);
                                for (int b = range.startRow; b <= range.endRow; b++) {
                                    tempBorder = copyCell(b, a);
                                    byte style = ot.getColumnRange(a).getOutlineLevel();
                                    writeCell(b, a + total, tempBorder);
                                    ot.getColumnRange(a + total).setOutlineLevel(style);
                                }
                            }
                            int start = 0;
                            for (int c = i; c < i + total; c++) {
                                for (int d = range.startRow; d <= range.endRow; d++) {
                                    CellBorderInfo swap = (CellBorderInfo) moveThis.get(start);
                                    tempBorder = swap.border;
                                    byte style = swap.style;
                                    writeCell(d, c, tempBorder);
                                    swap.color = c;
                                    ot.getColumnRange(c).setOutlineLevel(style);
                                    start++;
                                }
                            }
                        } else if (!forwardColumns) {
                            for (int a = begin - 1; a > i; a--) {
                                adjustLogIndices(a, total, true);
                                for (int b = range.startRow; b <= range.endRow; b++) {
                                    // Each row of the shifted column is copied from its own row.
                                    tempBorder = copyCell(b, a);
                                    byte style = ot.getColumnRange(a).getOutlineLevel();
                                    writeCell(b, a + total, tempBorder);
                                    document.getColumnTable().getColumnRange(a + total).setOutlineLevel(style);
                                }
                            }
                            int start = 0;
                            for (int c = i + 1; c < i + total + 1; c++) {
                                for (int d = range.startRow; d <= range.endRow; d++) {
                                    CellBorderInfo swap = (CellBorderInfo) moveThis.get(start);
                                    tempBorder = swap.border;
                                    byte style = swap.style;
                                    writeCell(d, c, tempBorder);
                                    swap.color = c;
                                    ot.getColumnRange(c).setOutlineLevel(style);
                                    start++;
                                }
                            }
                        }
                    } else { // Go further left
                        if (forwardColumns) {
                            // The block lies to the left of its marker. Columns between them move
                            // left by total, so the block ends just before the marker column.
                            for (int a = end + 1; a < i; a++) {
                                adjustLogIndices(a, total, false);
                                for (int b = range.startRow; b <= range.endRow; b++) {
                                    writeCell(b, a - total, copyCell(b, a));
                                    byte style = ot.getColumnRange(a).getOutlineLevel();
                                    document.getColumnTable().getColumnRange(a - total);
                                    document.getColumnTable().getColumnRange(a - total).setOutlineLevel(style);
                                }
                            }
                            int start = 0;
                            for (int c = 0; c < total; c++) {
                                for (int d = range.startRow; d <= range.endRow; d++) {
                                    CellBorderInfo swap = (CellBorderInfo) moveThis.get(start);
                                    tempBorder = swap.border;
                                    byte style = swap.style;
                                    writeCell(d, Math.abs((i - total) + c), tempBorder);
                                    swap.color = Math.abs((i - total) + c);
                                    ot.getColumnRange(Math.abs((i - total) + c)).setOutlineLevel(style);
                                    start++;
                                }
                            }
                        } else if (!forwardColumns) {
                            for (int a = end + 1; a <= i; a++) {
                                adjustLogIndices(a, total, false);
                                for (int b = range.startRow; b <= range.endRow; b++) {
                                    tempBorder = copyCell(b, a);
                                    byte style = ot.getColumnRange(a).getOutlineLevel();
                                    writeCell(b, a - total, tempBorder);
                                    ot.getColumnRange(a - total).setOutlineLevel(style);
                                }
                            }
                            int start = 0;
                            for (int c = 0; c < total; c++) {
                                for (int d = range.startRow; d <= range.endRow; d++) {
                                    CellBorderInfo swap = (CellBorderInfo) moveThis.get(start);
                                    tempBorder = swap.border;
                                    byte style = swap.style;
                                    writeCell(d, Math.abs((i - total) + c + 1), tempBorder);
                                    swap.color = Math.abs((i - total) + c + 1);
                                    ot.getColumnRange(Math.abs((i - total) + c + 1)).setOutlineLevel(style);
                                    start++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //=========================================================================

    private void adjustLogIndices(int start, int total, boolean rowsDown) {
        // Renumbers every log entry, both block cells and markers, whose line equals start by
        // ±total. The shift loops walk away from the destination, so a line just renumbered to
        // start ± total is not hit again by a later call.
        for (int a = 0; a < moveLog.size(); a+=2) {
            ArrayList moveThis = (ArrayList) moveLog.get(a);
            for (int k = 0; k < moveThis.size(); k++) {
                CellBorderInfo m = (CellBorderInfo) moveThis.get(k);
                // Only exact matches change. Each call moves one line, and the caller calls this
                // once per shifted line.
                if (start == m.color) {
                    if (rowsDown)
                        m.color = start + total;
                    else if (!rowsDown)
                        m.color = start - total;
                }
            }
        }

        // Marker entries sit at odd positions in moveLog.
        for (int b = 1; b < moveLog.size(); b+=2) {
            CellBorderInfo m = (CellBorderInfo) moveLog.get(b);
            if (start == m.color) {
                if (rowsDown)
                    m.color = start + total;
                else if (!rowsDown)
                    m.color = start - total;
            }
        }
    }

    //=========================================================================

    private Object cellValue(int row, int col) {
        // Text cells give a String, and anything else gives a Double of getNumericValue. typeRank
        // and compareValues rely on exactly these two types.
        Object temp = null;
        if (document.isTextValue(row, col)) {
            temp = document.getTextValue(row, col);
        } else {
            temp = new Double(document.getNumericValue(row, col));
        }
        return temp;
    }

    //=========================================================================

    // SWITCH STYLES AROUND

    private void relocateStyles(CellRange range)
    {
        // Moves each CommentManager comment to the cell where its cell's content now sits. The
        // attached drawing is shifted by the same row and column offset, so it keeps its size and
        // position relative to the cell.
        CommentManager comments = document.getCommentManager();
        ArrayList pairs = new ArrayList();
        for (int i = range.startRow; i <= range.endRow; i++) {
            for (int j = range.startCol; j <= range.endCol; j++) {
                CommentInfo2 comment = comments.findComment(i, j);
                if (comment != null) {
                    int r = -1;
                    int c = -1;
                    if (byRow) {
                        int tempo = i - startIndex;
                        r = pathIndices[tempo];
                        c = j;
                    } else {
                        int tempo = j - startIndex;
                        r = i;
                        c = pathIndices[tempo];
                    }
                    // Destinations come from pathIndices exactly as in relocateFormats.
                    if (i != r || j != c)
                        pairs.add(new CommentInfoRef(this, comment, r, c));
                }
            }
        }
        // New comments are collected first and added only after all old ones have been removed.
        // Adding them inside the loop could place a new comment on a cell whose old comment has
        // not been removed yet.
        List comms = new ArrayList(pairs.size());
        for (int count = 0; count < pairs.size(); count++) {
            CommentInfoRef p = (CommentInfoRef) pairs.get(count);
            CommentInfo2 oldInfo = p.data;
            // Removal uses removeQuiet, and notification happens once per comment in the
            // addWithNotify loop below.
            if (oldInfo.row != p.firstIndex || p.data.column != p.secondIndex) {
                comments.removeQuiet(p.data);
                int left = p.firstIndex;
                int right = p.secondIndex;
                IShape drawing = oldInfo.shape;
                CommentInfo2 newInfo = new CommentInfo2(oldInfo.commentId, left, right, oldInfo.text, drawing);
                newInfo.row = left;
                newInfo.column = (short) right;

                comms.add(newInfo);
                // The shape's anchor rectangle is rebuilt with the same in-cell offsets, only
                // moved. Example: a comment moving from row 5 to row 9 shifts an anchor on rows
                // 4-7 to rows 8-11.
                BoundsRect rect = ((ShapeBounds) drawing.getBounds()).anchor;
                CellRange locationRange = new CellRange(rect.startRow, rect.startCol, rect.endRow, rect.endCol);
                int offRow = left - oldInfo.row;
                int offCol = right - oldInfo.column;
                // moveTo sets the new top-left corner, and the range keeps its height and width.
                locationRange.moveTo(offRow + locationRange.startRow, offCol + locationRange.startCol);
                rect = new BoundsRect(locationRange.startRow, rect.startRowOffset, locationRange.startCol, rect.startColOffset,
                  locationRange.endRow, rect.endRowOffset, locationRange.endCol, rect.endColOffset);
                drawing.setBounds(new ShapeBounds(rect));
            }
        }
        // The rebuilt comments are added only after every old one has been removed.
        Iterator itr = comms.iterator();
        while (itr.hasNext()) {
            comments.addWithNotify((CommentInfo2) itr.next());
        }
    }

    //=========================================================================

    private boolean hasNoFormulaError(byte[] rpn) {
        // Returns true only when FormulaChecker finds no error and evaluating the bytes gives
        // something other than an ErrorValue; a LabelFormulaException during evaluation also
        // counts as no error.
        if (!FormulaChecker.hasError(calcDocument, rpn)) {
            boolean value = false;
            try {
                // The formula is actually evaluated here, so this check costs one calculation per
                // formula cell in the range.
                value = calcDocument.calcEngine.calculator.evaluate(rpn) instanceof com.tf.spreadsheet.doc.formula.ErrorValue;
                return !value;
            } catch (LabelFormulaException e) {
                // Formulas that throw LabelFormulaException are still shifted by the collect
                // methods.
                return true;
            }
        }
        return false;
    }

    //=========================================================================

    private boolean hasNumberFormat(int row, int column) {
        // Only matters when a custom order is set. Then cells with a date or time number format
        // are compared by their formatted text, so that text can be matched against the custom
        // order list.
        boolean number = false;
        if (customOrder != null) {
            if (!document.isCellMissing(row, column)) {
                CellFormat format = document.getCellFormat(row, column);
                // The NamedData is looked up with format.fontIndex, and its data gives the format
                // type.
                NamedData namedData = calcDocument.formatSet.getNamedData(format.fontIndex);
                int type = calcDocument.defaultFormat.getFormatType(namedData.data);
                number = NumberFormatter.isDateFormat(type) || NumberFormatter.isTimeFormat(type);
            }
        }
        return number;
    }

    //=========================================================================

    private Vector groupEqualRuns(int firstIndex, int lastIndex, int index) {
        Vector indices = new Vector();
        boolean lastEqual = false;
        // A fresh Object equals no cell value, so the first line always starts a new run.
        Object obj = new Object();
        Object obj2;
        int startRun = 0;
        if (byRow) {
            for (int i = firstIndex; i <= lastIndex; i++) {
            // The scan stops at the first blank key cell, and a run still open at that point is
            // not added. Since blanks sort last, this ends the runs at the blank tail.
            if (document.isBlank(i, index)) {
                    return indices;
                }
                // Without case sensitivity, type 2 values are upper-cased, so "abc" and "ABC" fall
                // in one run.
                obj2 = (!caseSensitive && document.getCellType(i, index) == 2) ?
                    String.valueOf(cellValue(i, index)).toUpperCase() : cellValue(i, index);
                if (!obj.equals(obj2)) {
                    if (lastEqual) {
                        indices.addElement(new Point(startRun, i - 1));
                    }
                    lastEqual = false;
                    startRun = i;
                } else {
                    // A run that reaches lastIndex is closed here, as no later mismatch will close
                    // it. Example: A, A, B, C, C on rows 3-7 yields (3,4) and (6,7). Single-line
                    // runs are not returned, so later keys skip them.
                    if (i == lastIndex) {
                        indices.addElement(new Point(startRun, i));
                    }
                    lastEqual = true;
                }
                obj = obj2;
            }
        } else {
            // As in the row branch, startRun moves on every break in equality, including when a
            // run has just ended.
            for (int i = firstIndex; i <= lastIndex; i++) {
                // In column sorts the scan stops at the first cell of type 0.
                if (document.getCellType(index, i) == 0)
                    return indices;
                obj2 = (!caseSensitive && document.getCellType(index, i) == 2) ?
                    String.valueOf(cellValue(index, i)).toUpperCase() : cellValue(index, i);
                if (!obj.equals(obj2)) {
                    if (lastEqual) {
                        indices.addElement(new Point(startRun, i - 1));
                    }
                    lastEqual = false;
                    startRun = i;
                } else {
                    if (i == lastIndex) {
                        indices.addElement(new Point(startRun, i));
                    }
                    lastEqual = true;
                }
                obj = obj2;
            }
        }
        return indices;
    }

    //=========================================================================

    private final int getPathIndex(int theirIndex)
    {
        // Linear search for the slot whose current line equals theirIndex, the inverse of
        // pathIndices.
        int ourIndex = 0;
        int length = pathIndices.length;
        for (ourIndex = 0; ourIndex < length; ourIndex++) {
            if (pathIndices[ourIndex] == theirIndex)
                return ourIndex;
        }

        // Logs a warning and falls back to slot 0 when the line is not in the map.
        TFLog.warn(TFLog.Category.CALC, "[Sorter::getPathIndex] Abnormal State");  //NON-NLS

        return 0;
    }

    //=========================================================================

    /**
     * Exchanges two of our indices.
     */
    private final void swapPaths(int theirFirstIndex, int theirSecondIndex, CellRange range, boolean byRow)
      throws CloneNotSupportedException {

        // the move log is only updated for the first cell of the swapped line
        boolean logChange = false;
        // Slots are looked up before the hidden check, but pathIndices is only changed if the swap
        // goes ahead.
        int ourFirstIndex = getPathIndex(theirFirstIndex);
        int ourSecondIndex = getPathIndex(theirSecondIndex);

        if (byRow) {
            Cell firstCell = document.getCell2(theirFirstIndex);
            Cell secondCell = document.getCell2(theirSecondIndex);

            // Rows: the swap is skipped only when both row records exist and either one is hidden.
            // Columns: a hidden record on either side is enough.
            if (firstCell != null && secondCell != null && (firstCell.isHidden() || secondCell.isHidden()))
                return;
        } else {
            OutlineRange firstCol = document.getColumnTable().getColumnRange(theirFirstIndex);
            OutlineRange secondCol = document.getColumnTable().getColumnRange(theirSecondIndex);

            // A column without a range record counts as visible.
            if ((firstCol != null && firstCol.isHidden()) ||
               (secondCol != null && secondCol.isHidden()))
                return;
        }

        // Do the swap.
        pathIndices[ourFirstIndex] = theirSecondIndex;
        // After this, the contents of the two lines' slots have traded places in the map, matching
        // the cell swap below.
        pathIndices[ourSecondIndex] = theirFirstIndex;

            int fr = range.startRow;
            int fc = range.startCol;
            int lr = range.endRow;
            int lc = range.endCol;

            // MOVE THE FORMULA ROWS OR COLUMNS!!!
            if (!byRow) {
                for (int a = fr; a <= lr; a++) {
                    // keep the move log in step with the swap
                    if (moveLog != null) {
                        for (int b = 1; b < moveLog.size(); b+=2) {
                            CellBorderInfo m2 = (CellBorderInfo) moveLog.get(b);
                            // Markers on either line follow the swap. logChange turns true after
                            // the first pass, so the loop over cells updates them once; a second
                            // pass would swap them back.
                            if (m2.color == theirFirstIndex && logChange == false)
                                m2.color = theirSecondIndex;
                            else if (m2.color == theirSecondIndex && logChange == false)
                                m2.color = theirFirstIndex;
                        }
                        // Set even when no marker matched, so later iterations skip the marker
                        // loop entirely.
                        logChange = true;
                    }

                    // The first line's cell is copied before it is overwritten. copyCell returns a
                    // clone, so the later write puts the original content on the second line.
                    CellValue2 firstEntry = copyCell(a, theirFirstIndex);
                    writeCell(a, theirFirstIndex, copyCell(a, theirSecondIndex));
                    writeCell(a, theirSecondIndex, firstEntry);
                }
            } else { // byRow
                // Markers are updated for rows only when needsSplit is false, the case where
                // arrangeBlocks filled moveLog for this pass.
                for (int a = fc; a <= lc; a++) {
                    // keep the move log in step with the swap
                    if (moveLog != null && !needsSplit) {
                        for (int b = 1; b < moveLog.size(); b+=2) {
                            CellBorderInfo m2 = (CellBorderInfo) moveLog.get(b);
                            if (m2.color == theirFirstIndex && logChange == false)
                                m2.color = theirSecondIndex;
                            else if (m2.color == theirSecondIndex && logChange == false)
                                m2.color = theirFirstIndex;
                        }
                        logChange = true;
                    }

                    // The cells of the two rows are swapped column by column across the range's
                    // width.
                    CellValue2 firstEntry = copyCell(theirFirstIndex, a);
                    writeCell(theirFirstIndex, a, copyCell(theirSecondIndex, a));
                    writeCell(theirSecondIndex, a, firstEntry);
                }
            }
    }

    //=========================================================================

    private CellValue2 copyCell(int row, int col) throws CloneNotSupportedException {
        // Returns a clone for non-empty cells and the cell itself (possibly null) for empty ones.
        // Every result is recorded in cellCopies under the original cell.
        CellValue2 cell = document.getCell(row, col);
        if (cell != null && !cell.isEmpty()) {
            // Cells whose isDate() is true are handled as FormulaCell. They are unregistered here
            // and registered again by writeCell at their new spot.
            if (cell.isDate()) {
                document.removeFormulaCell((FormulaCell) cell);
            }
            CellValue2 clone = (CellValue2) cell.clone();
            // Several copies of one original are kept in a single list under that original.
            if (cellCopies.containsKey(cell)) {
                ((ArrayList) cellCopies.get(cell)).add(clone);
            } else {
                ArrayList copies = new ArrayList(3);
                copies.add(clone);
                cellCopies.put(cell, copies);
            }
            return clone;
        } else {
            // HashMap allows a null key, so missing cells are recorded too, all under one null
            // entry.
            if (cellCopies.containsKey(cell)) {
                ((ArrayList) cellCopies.get(cell)).add(cell);
            } else {
                ArrayList copies = new ArrayList(3);
                copies.add(cell);
                cellCopies.put(cell, copies);
            }
            return cell;
        }
    }

    private void writeCell(int row, int col, CellValue2 value) {
        // The given value object is stored as is; copyCell is what supplies separate copies.
        document.setCellData(row, col, value);
        // Cells written here with isDate() true are fetched back as FormulaCell, registered with
        // the sheet and recalculated against the workbook.
        if (value != null && value.isDate()) {
            FormulaCell fc = (FormulaCell)document.getCell(row, col);
            document.addFormulaCell(fc);
            fc.calculate(document.getWorkbook());
        }
    }
    private void applyFormulas(ArrayList references, boolean byRow) {
        // The first pass refreshes every collected cell in the engine. The second rewrites each
        // formula's references by its offset and recalculates it.
        CalcEngine calcModel = calcDocument.calcEngine;

        // A null entry ends the whole method at once, skipping the remaining entries and the
        // second pass.
        for (int i = 0; i < references.size(); i++) {
            ItemRef ref = (ItemRef)references.get(i);
            if (ref == null) return;
            calcModel.refreshCell(ref.item);
        }

        // Each formula is shifted, re-evaluated and recalculated. A LabelFormulaException skips
        // just that formula.
        for (int i = 0; i < references.size(); i++) {
            try {
                ItemRef ref = (ItemRef)references.get(i);
                if (ref == null) return;
                FormulaCell fc = ref.item;
                byte[] rpn = fc.getFormulaBytes();
                if (rpn == null) continue;
                int tempRow = 0;
                int tempCol = 0;
                // Only one offset is non-zero: rows move in row sorts and columns in column sorts.
                if (byRow) {
                    tempRow += ref.index;
                }
                else {
                    tempCol += ref.index;
                }
                
                int shiftRow = fc.getRow();
                int shiftCol = fc.getColumn();
                
                // The cell's recorded position moves by the same offset, so later passes see the
                // new line as its original one.
                fc.setRow(shiftRow + tempRow);
                fc.setColumn(shiftCol + tempCol);
                
                SheetDocument book = calcDocument;
                // The writer edits the formula bytes in place as it walks them.
                ByteWriter writer = new ByteWriter(book, rpn);
                int len = writer.getLength() + 2;
        
                try {
                    // Each token decides how its operand is handled. Cell and area references,
                    // plain and 3D, are offset by (tempCol, tempRow); skip tokens jump 2 bytes;
                    // any other operand is passed over by skipOperand.
                    for (; writer.pos < len;) {
                        byte token = writer.readByte();
        
                        // 3D references go through the workbook's cellRefs table; the flag after
                        // tempRow is false for single cells and true for areas.
                        if (TokenTypeUtil.isRef3dToken(token)) {
                            FormulaRefShifter.shiftRef3D(book.cellRefs, writer, 0, 0, tempCol, tempRow, false, false);
                        }
                        else if (TokenTypeUtil.isRefToken(token)) {
                            FormulaRefShifter.offsetRefPtg(writer, tempCol, tempRow, false);
                        }
                        else if (TokenTypeUtil.isArea3dToken(token)) {
                            FormulaRefShifter.shiftRef3D(book.cellRefs, writer, 0, 0, tempCol, tempRow, true, false);
                        }
                        else if (TokenTypeUtil.isAreaToken(token)) {
                            FormulaRefShifter.offsetRefPtg(writer, tempCol, tempRow, true);
                        } else if (TokenTypeUtil.isSkipToken(token)) {
                            // Two bytes follow a skip token and are passed over without change.
                            writer.skip(2); // skip ptg
                        } else
                            FormulaRefShifter.skipOperand(writer, token);
                    }
                } catch (Exception ex) {
                    // A token error is logged, and the formula is still re-evaluated with whatever
                    // was rewritten.
                    TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
                }

                // The rewritten bytes are evaluated at the cell's new row and column, and the
                // result is stored on the cell before recalculation.
                fc.setObject(calcDocument, calcDocument.getFormulaParser().getReader().evaluateOperation(100,
                    null, fc.getFormulaBytes(), fc.getSheetIndex(), fc.getRow(), fc.getColumn()));
                calcModel.recalculateCell(fc);
            } catch (LabelFormulaException e) {
                // a formula that cannot be evaluated is skipped
            }
        }
    }

    //=========================================================================

    private int compareCells(Object value1, Object value2, boolean ascending) {
        // Type rank comes first; direction and custom order apply only between values of equal
        // rank. Ascending: numbers, text, other values, blanks. Descending: other values, text,
        // numbers, blanks. So blanks come last in both directions.
        int typeToSortBy = typeRank(value1, ascending) - typeRank(value2, ascending);
        int result = typeToSortBy;

        // A non-zero rank difference is returned without the direction applied, because typeRank
        // already builds the direction into the ranks.
        if (typeToSortBy == 0) {
            if (customOrder != null) {
                // Numbers are matched against the custom order by their trimmed text, so 3.0 is
                // looked up as "3". Other values are upper-cased only when caseSensitive is false,
                // as indexOfName upper-cases the list only in that case.
                String temp1 = (value1 instanceof Double) ? trimDecimal(((Double) value1))
                     : (value1 == null) ? "" : caseSensitive ? value1.toString() : value1.toString().toUpperCase();
                String temp2 = (value2 instanceof Double) ? trimDecimal(((Double) value2))
                     : (value2 == null) ? "" : caseSensitive ? value2.toString() : value2.toString().toUpperCase();
                int value1Index = indexOfName(temp1);
                int value2Index = indexOfName(temp2);

                // Values found in the custom order come before values not in it; two values
                // outside it fall back to compareValues; two values inside it compare by list
                // position.
                if (value1Index == -1) {
                    if (value2Index == -1)
                        result = compareValues(value1, value2);
                    else
                        result = 1;
                } else if (value2Index == -1) {
                    result = -1;
                } else {
                    result = value1Index - value2Index;
                }
            } else { // Regular Sort
                result = compareValues(value1, value2);
            }
            // Descending order negates only this same-rank result.
            result = (ascending) ? result : -result;
        }
        return result;
    }

    //=========================================================================

    private static byte typeRank(Object value, boolean ascending) {
        // A null value or the empty string ranks 3, so empty text counts as blank.
        byte rank = 0;
        if (ascending) {
            // The ascending ranks put Double before String before other types, and blanks last.
            if (value == null || value.equals("")) {
                rank = 3;
            } else if (value instanceof Double) {
                rank = 0;
            } else if (value instanceof String) {
                rank = 1;
            } else {
                rank = 2;
            }
        } else {
            if (value == null || value.equals("")) {
                rank = 3;
            } else if (value instanceof Double) {
                rank = 2;
            } else if (value instanceof String) {
                rank = 1;
            } else {
                rank = 0;
            }
        }
        return rank;
    }

    //=========================================================================

    public final int compareValues(Object value1, Object value2) {
        // Two nulls compare equal. true sorts after false, and a Boolean after any non-Boolean. A
        // Double sorts after a String. Other values compare by symbol order or the collator.
        int result = 0;

        if (value1 != null || value2 != null) {
            // Booleans are handled before the null-safe string path, so a Boolean against null
            // gives 1 or -1 depending on which side holds the Boolean.
            if ((value1 instanceof Boolean) && (value2 instanceof Boolean)) {
                if ((Boolean) value1 && !(Boolean) value2) {
                    result = 1;
                } else if (((Boolean) value1).booleanValue() == ((Boolean) value2).booleanValue()) {
                    result = 0;
                } else
                    result = -1;
            } else if (value1 instanceof Boolean) {
                result = 1;
            } else if (value2 instanceof Boolean) {
                result = -1;
            } else if (value1 instanceof Double && value2 instanceof Double) {
                // The sign of the difference becomes -1, 0 or 1.
                double sub = ((Double) value1).doubleValue() - ((Double) value2).doubleValue();
                if (sub < 0)
                    result = -1;
                else if (sub == 0)
                    result = 0;
                else
                    result = 1;
            } else if (value1 instanceof Double && value2 instanceof String) {
                // Mixed Double and String pairs are ordered with the String first.
                result = 1;
            } else if (value1 instanceof String && value2 instanceof Double) {
                result = -1;
            } else {
                // Upper-cased copies are used for the symbol test and for case-insensitive
                // collation; null becomes "".
                String aStr = (value1 != null) ? value1.toString().toUpperCase() : "";
                String bStr = (value2 != null) ? value2.toString().toUpperCase() : "";
                // The symbol order applies only when both strings are exactly one character long
                // and both are in sortSymbols. Example: "-" (0) against "#" (3) gives -3, so "-"
                // comes first.
                int val1Int = (aStr.length() == 0) ? -1 : indexOfSymbol(aStr.charAt(0));
                int val2Int = (bStr.length() == 0) ? -1 : indexOfSymbol(bStr.charAt(0));
                // Clearing val1Int stops multi-character strings from taking the symbol path.
                val1Int = (aStr.length() == 1 && bStr.length() == 1) ? val1Int : -1;
                if (val1Int != -1 && val2Int != -1) {
                    result = val1Int - val2Int;
                } else {
                    // The collator is fetched again for every comparison, and its case flag is set
                    // just before use.
                    collator = CalcSession.getCollator();
                    // With case sensitivity, values equal to the collator are then ordered by the
                    // negated comparison of their toString forms.
                    if (caseSensitive) {
                        collator.caseSensitive = true;
                        result = collator.compare(value1, value2);
                        if (result == 0) {
                            String nonUpperA = value1.toString();
                            String nonUpperB = value2.toString();
                            // The sign is flipped here, so for a tie on the first comparison the
                            // order comes from the reversed second one.
                            result = 0 - collator.compare(nonUpperA, nonUpperB);
                        }
                    } else {
                        collator.caseSensitive = false;
                        result = collator.compare(aStr, bStr);
                    }
                }
            }
        }
        return result;
    }

    //=========================================================================

    /**
     * Utility to trim trailing zeroes and decimal point in the string representation of a double.
     * Does not round.
     */
    public final static String trimDecimal(Double d) {
        // Example: 3.0 prints "3.0", which loses "0" and then "." to give "3"; 10.0 gives "10",
        // because stripping stops at the decimal point; 2.5 stays "2.5".
        String numstr = d.toString();
        // Strings without a decimal point are returned unchanged.
        if (numstr.indexOf('.') != -1) {
            StringBuffer strbuf = new StringBuffer(numstr);
            boolean done = false;
            while (done == false) {
                char c = strbuf.charAt(strbuf.length() - 1);
                if (c == '0') {
                    strbuf.setLength(strbuf.length() - 1);
                } else if (c == '.') {
                    strbuf.setLength(strbuf.length() - 1);
                    done = true;
                } else {
                    done = true;
                }
            }
            numstr = strbuf.toString();
        }
        return numstr;
    }


    /**
     * Returns 1 when only type1 is 4, -1 when only type2 is 4, and 0 when both are 4. The sameType
     * field tells the caller whether this result counts: it is false when either type is 0 or
     * neither is 4.
     */
    private final int sameType(short type1, short type2) {
        int sort = 0;
        // The caller reads this field right after the call, so the two calls must stay back to
        // back.
        sameType = true;
        if (type1 == 0 || type2 == 0)
            sameType = false;
        else {
            // When both are type 4, sort stays 0 and sameType stays true, so the pair counts as
            // equal and is not swapped.
            if (type1 == 4) {
                if (type2 != 4) {
                    sort = 1;
                }
            } else if (type2 == 4) {
                sort = -1;
            } else {
                sameType = false;
            }
        }
        return sort;
    }

    //=========================================================================

    private static int indexOfSymbol(char character) {
        // Position in sortSymbols, or -1 if the character is not listed.
        int index = -1;
        for (int i = 0; i < sortSymbols.length; i++) {
            if (character == sortSymbols[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    //=========================================================================

    public int indexOfName(String name) {
        // Returns the first matching position in customOrder, or -1 if there is no match or no
        // custom order.
        int index = -1;

        if (customOrder != null) {
            for (int i = 0; i < customOrder.length; i++) {
                String current = customOrder[i];
                // Without case sensitivity, only the list entry is upper-cased here; the caller
                // must pass name already upper-cased, as compareCells does.
                if (!caseSensitive)
                    current = current.toUpperCase();
                if (current.equals(name)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    //=========================================================================

    private int minLevel(CellRange range) {
        // Starts at 8 so the first level read replaces it; a range with no lines returns 8.
        byte lastState = 8;
        byte state = 0;

        int firstRow = range.startRow;
        int lastRow = range.endRow;

        if (byRow) {
            for (int i = firstRow; i <= lastRow; i++) {
                // a row without data keeps the level of the previous row
                if (document.getRow(i) != null && document.getRow(i) != null) {
                    state = document.getRow(i).getOutlineLevel();
                }

                lastState = (lastState <= state) ? lastState : state;
            }
        }
        // Columns without a range record count as level 0, unlike rows, which keep the previous
        // level.
        if (!byRow) {
            short firstColumn = range.startCol;
            short lastColumn = range.endCol;
            for (int i = firstColumn; i <= lastColumn; i++) {
                // The column table holds levels only for columns that have a record; a missing one
                // counts as the top level.
                if (document.getColumnTable().getColumnRange(i) == null) {
                    state = 0;
                } else {
                    state = document.getColumnTable().getColumnRange(i).getOutlineLevel();
                }

                lastState = (lastState <= state) ? lastState : state;
            }
        }
        // Example: rows at levels 2, 1, 2 give 1, the level the callers treat as the range's top.
        return lastState;
    }
}
