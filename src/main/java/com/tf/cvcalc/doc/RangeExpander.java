/*
 * Finds rectangular blocks of content on a CVSheet, either to widen a selection or to locate the
 * used range around a cell. setSheet must come first; the three finders getExpandedCell,
 * expandSelection and findUsedRange return null until it does. Each builds a small start range and
 * passes it to growToFit. That method pushes every side outward while the line beyond it holds a
 * non-free cell, and re-widens through expandToMerged after each pass so no merge is cut.
 * findUsedRange then trims free border lines back off, while expandSelection keeps only the grown
 * end row. isOccupied, which answers true for a free or off-sheet cell, is the test behind each
 * step.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Range expansion and used-range detection on a sheet.
 */
public final class RangeExpander {
    /**
     * Sheet that all lookups go to. Only getExpandedCell, expandSelection and findUsedRange check
     * it for null; the other methods expect it to be set.
     */
    protected CVSheet sheet;
    /**
     * Format of style 0, fetched on the first isFormatDifferent call and then reused for every
     * later comparison.
     */
    private CellFormat defCellFormat;


    public final void setSheet(CVSheet sheet) {
        this.sheet = sheet;
    }
    
    
    /**
     * Tells whether the cell is free (holds nothing); for a cell inside a merged range the first
     * cell of that range decides. Cells outside the sheet count as occupied.
     */
    private boolean isOccupied(int row, int col) {
        // Rows or columns past either limit, including -1, answer true. The outlines scanned one
        // step outside a range therefore never make it grow off the sheet.
        if (row > sheet.getLimits().getMaxRow() || row < 0
            || col > sheet.getLimits().getMaxColumn() || col < 0)
            return true;

        boolean result = true;
        MergedCells mergedCells = sheet.mergedCells;
        // Negative when the cell is in no merge; otherwise every cell of that merge answers the
        // same as its top-left cell.
        int first = mergedCells.indexAt(row, col);

        if (first >= 0) {
            CellRange merged = mergedCells.cells[first];
            result = sheet.isFree(new CellRange(merged.startRow, merged.startCol, merged.startRow, merged.startCol));
        } else {
            result = sheet.isFree(new CellRange(row, col, row, col));
        }

        return result;
    }

    
    /**
     * Given a range, expands it, so that its edges don't cut any partially overlapping merged cells.
     */
    public final CellRange expandToMerged(CellRange range) {
        MergedCells mergedCells = sheet.mergedCells;
        
        // Returns the very object passed in when nothing overlaps, so callers must always use the
        // return value rather than expect an in-place change.
        if (mergedCells.findFirstOverlap(range) == null) {
            return range;
        }
        
        return mergedCells.expandToMerged(range);
    }
    

    /**
     * Tells whether the cell holds something or its borders differ from those of the default style.
     */
    private boolean isFormatDifferent(int row, int col) {
        // A cell holding something counts as different, so the searches in expandSelection stop at it.
        if (!sheet.isFree(new CellRange(row, col, row, col))) {
            return true;
        }

        CellFormat cellFmt = sheet.getFormatAt(row, col);

        if (defCellFormat == null) {
            defCellFormat = sheet.getStyleFormat(0);
        }

        // Only the fill pattern and the five border fields are compared. A cell that differs from
        // the default in any other field still counts as default here.
        return (cellFmt.fillPattern != defCellFormat.fillPattern
            || cellFmt.leftBorder != defCellFormat.leftBorder
            || cellFmt.rightBorder != defCellFormat.rightBorder
            || cellFmt.topBorder != defCellFormat.topBorder
            || cellFmt.bottomBorder != defCellFormat.bottomBorder
            || cellFmt.diagonalBorder != defCellFormat.diagonalBorder);
    }

    
    /**
     * Grows the range step by step over the free cells around it. The given range is updated
     * in place; returns null if it stays a single cell.
     */
    private CellRange growToFit(CellRange originalRangeToExpand) {
        /* The range grown in the current step. */
        CellRange result = new CellRange(
            originalRangeToExpand.startRow,
            originalRangeToExpand.startCol,
            originalRangeToExpand.endRow,
            originalRangeToExpand.endCol
        );
        /* What has changed in the last steps. */
        boolean topChanged = true, bottomChanged = true, leftChanged = true, rightChanged = true;

        // Each pass looks one line beyond every side, gathers the moves in result, widens result
        // over merges, then copies it back into originalRangeToExpand. The shown steps only ever
        // move sides outward, and the loop stops on the first pass that changes nothing.
        for(;;) {
            /* 
             * 1. Get range outlines. If not all OUTLINE cells are "occupied" (= visible),
             * then expand there.
             */
            int thisTopRow = originalRangeToExpand.startRow - 1;
            int thisBottomRow = originalRangeToExpand.endRow + 1;
            int thisLeftCol = originalRangeToExpand.startCol - 1;
            int thisRightCol = originalRangeToExpand.endCol + 1;

            /* 
             * 1.1. If range in sheet,
             */
            if (thisTopRow >= 0) {
                /*
                 * 1.2. and the row above has styled cells in the outline,
                 */
                Cell cell = sheet.getCell2(thisTopRow);
                // Top and bottom grow only past a row that getCell2 returns and whose
                // hasStyleBetween holds over the outline columns. Left and right have no such
                // gate.
                if (cell != null && cell.hasStyleBetween(thisLeftCol, thisRightCol)) {
                    // A side that moved has a whole new outline line to check. For a side that
                    // held still, the only new cells in its line are the two corners added when a
                    // neighbouring side moved, so only those are tested.
                    if (topChanged) {
                        /*
                         * 1.3a. and the top side moved in the last step, then expand if at least
                         * one outline cell is not "occupied".
                         */
                        for (int k = thisLeftCol; k <= thisRightCol; k++) {
                            // !isOccupied means the cell is not free. The outline reaches one
                            // column past each side, so corner cells count too.
                            if (!isOccupied(thisTopRow, k)) {
                                result.setStartRow(thisTopRow);
                                break;
                            }
                        }
                    } else {
                        /*
                         * 1.3b. otherwise only check the corners next to the sides that moved:
                         * up-left, up-right.
                         */
                        if (leftChanged &&  !isOccupied(thisTopRow, thisLeftCol))
                            result.setStartRow(thisTopRow);
                        if (rightChanged &&  !isOccupied(thisTopRow, thisRightCol))
                            result.setStartRow(thisTopRow);
                    }
                }
            }

            /* 
             * 2. Bottom outline. Analogous to top outline.
             */
            if (thisBottomRow <= sheet.getLimits().getMaxRow()) {
                Cell cell = sheet.getCell2(thisBottomRow);
                if (cell != null && cell.hasStyleBetween(thisLeftCol, thisRightCol)) {
                    if (bottomChanged) {
                        for (int k = thisLeftCol; k <= thisRightCol; k++) {
                            if (!isOccupied(thisBottomRow, k)) {
                                result.setEndRow(thisBottomRow);
                                break;
                            }
                        }
                    } else {
                        /* Check the corners: bottom-left, bottom-right. */
                        if (leftChanged &&  !isOccupied(thisBottomRow, thisLeftCol))
                            result.setEndRow(thisBottomRow);
                        if (rightChanged &&  !isOccupied(thisBottomRow, thisRightCol))
                            result.setEndRow(thisBottomRow);
                    }
                }
            }

            /* 
             * 3. Analogous to 1a/1b: Left outline. 
             */
            if (thisLeftCol >= 0) {
                // thisTopRow may be -1 and thisBottomRow may lie past the last row. isOccupied
                // answers true there, so those ends never cause growth.
                if (leftChanged) {
                    // 3.3a. the left side moved, then check, if at least one cell is not "occupied".
                    for (int k = thisTopRow; k <= thisBottomRow; k++) {
                        if (!isOccupied(k, thisLeftCol)) {
                            result.setStartCol(thisLeftCol);
                            break;
                        }
                    }
                } else {
                    // Check the corners: up-left, bottom-left.
                    if (topChanged &&  !isOccupied(thisTopRow, thisLeftCol))
                        result.setStartCol(thisLeftCol);
                    if (bottomChanged && !isOccupied(thisBottomRow, thisLeftCol))
                        result.setStartCol(thisLeftCol);
                }
            }

            /* 
             * 4. Analogous to 2: Right outline. 
             */
            if (thisRightCol <= sheet.getLimits().getMaxColumn()) {
                if (rightChanged) { 
                    for (int k = thisTopRow; k <= thisBottomRow; k++) {
                        if (!isOccupied(k, thisRightCol)) {
                            result.setEndCol(thisRightCol);
                            break;
                        }
                    }
                } else { 
                    // Check the corners: up-right, bottom-right.
                    if (topChanged &&  !isOccupied(thisTopRow, thisRightCol))
                        result.setEndCol(thisRightCol);
                    if (bottomChanged && !isOccupied(thisBottomRow, thisRightCol)) 
                        result.setEndCol(thisRightCol);
                }
            }

            // The merge widening can replace result with another object. This is harmless, since
            // only result and the copy below are used afterwards.
            result = expandToMerged(result);

            // loop until no more changes
            if (originalRangeToExpand.equals(result)) {
                // Returns the range that was passed in, updated in place, or null only when it is
                // still a single cell. Example: a filled cell at (5,5) whose only non-free
                // neighbour is (5,6) gains column 6 on the first pass. The second pass finds
                // nothing new, so (5,5)-(5,6) comes back.
                return originalRangeToExpand.isSingleCell() ? null : originalRangeToExpand;
            } else {
                leftChanged = rightChanged = false;
                // Each side counts as changed for the next pass only if this pass moved it.
                topChanged = originalRangeToExpand.startRow != result.startRow;                    
                bottomChanged = originalRangeToExpand.endRow != result.endRow;
                leftChanged = originalRangeToExpand.startCol != result.startCol;
                rightChanged = originalRangeToExpand.endCol != result.endCol;
                // The bounds are copied only after the flags are taken, because the flags compare
                // the old bounds with the new ones.
                originalRangeToExpand.setBounds(result.startRow, result.startCol, result.endRow, result.endCol);
            }
        }
    }

    
    /**
     * Grows the single cell at r, c over its non-free surroundings. Returns null when no sheet is
     * set or when the cell gained nothing.
     */
    public final CellRange getExpandedCell(int r, int c) {
        return sheet == null
            ? null
            : growToFit(new CellRange(r, c, r, c));
    }
    

    /**
     * Only the top-left cell of originalRange drives the search. The grown range contributes just
     * its end row; the result keeps the original start row and column span.
     */
    public final CellRange expandSelection(CellRange originalRange) {
        CellRange result = null;

        if (sheet != null) {
            int origTopRow = originalRange.startRow;
            short origLeftCol = originalRange.startCol;
            // candidate is always one cell here, so the branch below depends only on whether that
            // cell is free. A non-free start cell goes straight to growToFit.
            CellRange candidate = new CellRange(origTopRow, origLeftCol, origTopRow, origLeftCol);

            /*
             * A free single cell is first grown towards its filled neighbors;
             * growToFit() then does the rest.
             */
            if (candidate.isSingleCell() && sheet.isFree(new CellRange(candidate.startRow, candidate.startCol, candidate.startRow, candidate.startCol))) {
                int startRow = candidate.startRow;
                int startCol = candidate.startCol;
                // Each flag is true when that neighbour is free or off the sheet, and false when
                // it holds something.
                boolean rightOcc = isOccupied(startRow, startCol +1);
                boolean bottomOcc = isOccupied(startRow +1, startCol);
                boolean bottomRightOcc = isOccupied(startRow +1, startCol +1);

                // The searches run when the right, bottom and bottom-right neighbours give no
                // content to grow into. Off-sheet neighbours answer true, so at the last row
                // bottomOcc and bottomRightOcc are both true, and a free right neighbour is
                // enough.
                if ((startRow == sheet.getLimits().getMaxRow() && startCol == sheet.getLimits().getMaxColumn())
                    || (startRow == sheet.getLimits().getMaxRow() && rightOcc)
                    || (startCol == sheet.getLimits().getMaxColumn() && bottomOcc)
                    || (rightOcc && bottomOcc && bottomRightOcc)) {
                    /* The searches are tried in order until one finds a range. */
                    candidate = null;
                    int beforeTopRow = startRow -1;
                    int nextBottomRow = startRow +1;
                    int prevLeftCol = startCol -1;
                    int nextRightCol = startCol +1;

                    /*
                     * 1. Top-right is free: search the columns to the right.
                     */
                    if (!isOccupied(beforeTopRow, nextRightCol)) {
                        int searchCol = nextRightCol + 1;
                        ExpandRight: for (;;) {
                            boolean skippedRow = false;
                            int searchRow = beforeTopRow;
                            while (searchRow <= nextBottomRow) {
                                if (isOccupied(searchRow, searchCol)) {
                                    searchRow++;
                                    continue;
                                }
                                if (searchRow != beforeTopRow) {
                                    // Example: start (5,5), with (4,6) filled. In column 7, rows 4
                                    // and 5 are free and row 6 is not, so the candidate is
                                    // (4,5)-(6,7).
                                    candidate = expandToMerged(new CellRange(beforeTopRow, startCol, searchRow, searchCol));
                                    break ExpandRight;
                                }
                                // The top cell holds content. If the cell under it differs from
                                // the default, the block ends one row lower.
                                if (isFormatDifferent(searchRow + 1, searchCol)) {
                                    candidate = expandToMerged(new CellRange(beforeTopRow, startCol, searchRow + 1, searchCol));
                                    break ExpandRight;
                                }
                                // the next cell looks like the default one: skip it as well
                                searchRow += 2;
                                skippedRow = true;
                            }
                            // A column with no non-free cell ends the search with candidate still
                            // null. A column whose top pair was skipped moves the search one
                            // column further.
                            if (!skippedRow) {
                                break;
                            }
                            searchCol++;
                        }
                    }

                    /*
                     * 2. Bottom-left is free: search the rows below.
                     */
                    if (candidate == null && !isOccupied(nextBottomRow, prevLeftCol)) {
                        int searchRow = nextBottomRow + 1;
                        ExpandBottom: for (;;) {
                            boolean skippedCol = false;
                            int searchCol = prevLeftCol;
                            while (searchCol <= nextRightCol) {
                                if (isOccupied(searchRow, searchCol)) {
                                    searchCol++;
                                    continue;
                                }
                                if (searchCol != prevLeftCol) {
                                    candidate = expandToMerged(new CellRange(startRow, prevLeftCol, searchRow, searchCol));
                                    break ExpandBottom;
                                }
                                if (isFormatDifferent(searchRow, searchCol + 1)) {
                                    candidate = expandToMerged(new CellRange(startRow, prevLeftCol, searchRow, searchCol + 1));
                                    break ExpandBottom;
                                }
                                searchCol += 2;
                                skippedCol = true;
                            }
                            if (!skippedCol) {
                                break;
                            }
                            searchRow++;
                        }
                    }

                    /*
                     * 3. Top is free: search the columns to the left, starting with this one.
                     */
                    if (candidate == null && !isOccupied(beforeTopRow, startCol)) {
                        int searchCol = startCol;
                        ExpandLeft: for (;;) {
                            boolean skippedRow = false;
                            int searchRow = beforeTopRow;
                            while (searchRow <= nextBottomRow) {
                                if (isOccupied(searchRow, searchCol)) {
                                    searchRow++;
                                    continue;
                                }
                                if (searchRow != beforeTopRow) {
                                    candidate = expandToMerged(new CellRange(beforeTopRow, searchCol, searchRow, startCol));
                                    break ExpandLeft;
                                }
                                if (isFormatDifferent(searchRow + 1, searchCol)) {
                                    candidate = expandToMerged(new CellRange(beforeTopRow, searchCol, searchRow + 1, startCol));
                                    break ExpandLeft;
                                }
                                searchRow += 2;
                                skippedRow = true;
                            }
                            if (!skippedRow) {
                                break;
                            }
                            searchCol--;
                        }
                    }

                    /*
                     * 4. Left is free: search the rows above.
                     */
                    if (candidate == null && !isOccupied(startRow, prevLeftCol)) {
                        int searchRow = beforeTopRow;
                        ExpandTop: for (;;) {
                            boolean skippedCol = false;
                            int searchCol = prevLeftCol;
                            while (searchCol <= nextRightCol) {
                                if (isOccupied(searchRow, searchCol)) {
                                    searchCol++;
                                    continue;
                                }
                                if (searchCol != prevLeftCol) {
                                    candidate = expandToMerged(new CellRange(searchRow, prevLeftCol, startRow, searchCol));
                                    break ExpandTop;
                                }
                                if (isFormatDifferent(searchRow, searchCol + 1)) {
                                    candidate = expandToMerged(new CellRange(searchRow, prevLeftCol, startRow, searchCol + 1));
                                    break ExpandTop;
                                }
                                searchCol += 2;
                                skippedCol = true;
                            }
                            if (!skippedCol) {
                                break;
                            }
                            searchRow--;
                        }
                    }
                } else if (bottomRightOcc && (rightOcc || bottomOcc)) {
                    if (!rightOcc) {
                        candidate = expandToMerged(new CellRange(startRow, startCol, startRow, startCol +1));
                    } else {
                        candidate = expandToMerged(new CellRange(startRow, startCol, startRow +1, startCol));
                    }
                } else {
                    // Left for a non-free bottom-right neighbour, or for right and bottom both
                    // non-free: the 2x2 block starting at the cell is taken.
                    candidate = expandToMerged(new CellRange(startRow, startCol, startRow +1, startCol +1));
                }
            }

            if (candidate == null) {
                // No search found anything, so the whole sheet is used as the range, without
                // growing.
                result = new CellRange(0, 0, sheet.getLimits().getMaxRow(), sheet.getLimits().getMaxColumn());
            } else {
                result = growToFit(candidate);
            }

            // growToFit gave null, so candidate is still one cell and is used as it is.
            if (result == null) {
                result = candidate;
            }

            // Only endRow from the expansion survives; the start row and both columns are reset to
            // the original selection's.
            result.setStartRow(origTopRow);
            result.setColumns(origLeftCol, originalRange.endCol);
        }
        
        return result;
    }
  

    /**
     * Works on the first range of the selection only. A multi-cell range that is not exactly one
     * merge is answered by a scan of its cells. A single cell or one whole merge is grown with
     * growToFit and then trimmed of free border lines.
     */
    public final CellRange findUsedRange(Selection2 selectedRanges) {

        if (sheet == null) {
            return null;
        }

        CellRange sourceRange = selectedRanges.getRange(0);
        CellRange usedRange;

        if (!sourceRange.isSingleCell() && sheet.mergedCells.indexOf(sourceRange) < 0) {
            /* get bounds from non-empty cells */
            int minCol = sheet.getLimits().getMaxColumn() + 1;
            int maxCol = -1;
            int minRow = sheet.getLimits().getMaxRow() + 1;
            int maxRow = -1;

            // Rows run from the range's start row to the sheet's last row, not to the range's end
            // row. Only rows that getCell2 returns are looked into.
            for (int row = sourceRange.startRow; row <= sheet.getLastRow(); row++) {
                if (sheet.getCell2(row) != null) {
                    for (int col = sourceRange.startCol; col <= sourceRange.endCol; col++) {
                        // Cells of kind -1 or 0 are skipped and never widen the bounds.
                        if (sheet.peekCell(row, col) != null
                            && sheet.peekCell(row, col).getKind() != -1
                            && sheet.peekCell(row, col).getKind() != 0) {

                            /* get range of the merged cell if the cell overlap it */
                            CellRange mergedRange = sheet.mergedCells.getMergeAt(row, col);

                            if (minRow > row) {
                                minRow = row;
                            }
                            int lastRow = row;
                            if (mergedRange != null) {
                                // Takes the merge's end row so that maxRow covers it; the scan
                                // still goes on row by row.
                                lastRow = mergedRange.endRow;
                            }
                            if (maxRow < lastRow) {
                                maxRow = lastRow;
                            }

                            if (minCol > col) {
                                minCol = col;
                            }
                            // Setting col to the merge's last column makes the loop's col++ skip
                            // the rest of that merge. Example: a merge over columns 2 to 4, met at
                            // column 2, sets col to 4 and maxCol to at least 4, and the scan
                            // resumes at column 5.
                            if (mergedRange != null) {
                                col = mergedRange.endCol;
                            }
                            if (maxCol < col) {
                                maxCol = col;
                            }
                        }
                    }
                }
            }

            // maxCol stays -1 when no counted cell was met, and then null is returned.
            if (minCol != sheet.getLimits().getMaxRow() + 1 && maxCol != -1) {
                usedRange = new CellRange(minRow, minCol, maxRow, maxCol);
            } else {
                usedRange = null;
            }
            
            return usedRange;
        }

        CellRange candidate = sourceRange;
        // A filled first cell skips the neighbour probe and goes straight to growToFit with the
        // source range.
        if (sheet.isFree(new CellRange(sourceRange.startRow, sourceRange.startCol, sourceRange.startRow, sourceRange.startCol))) {
            int startCol, startRow;
            boolean leftOcc, topLeftOcc, topOcc, topRightOcc, rightOcc, bottomRightOcc, bottomOcc, bottomLeftOcc;

            startRow = sourceRange.startRow;
            startCol = sourceRange.startCol;
            // Grown over every filled one of the eight neighbours, for example a filled top-right
            // widens it to one row up and one column right.
            CellRange region = new CellRange(startRow, startCol, startRow, startCol);
            // Each flag is true for a free or off-sheet neighbour, so each false flag below pulls
            // the region toward that neighbour.
            leftOcc = isOccupied(startRow, startCol -1);
            topLeftOcc = isOccupied(startRow -1, startCol -1);
            topOcc = isOccupied(startRow -1, startCol);
            topRightOcc = isOccupied(startRow -1, startCol + 1);
            rightOcc = isOccupied(startRow, startCol +1);
            bottomRightOcc = isOccupied(startRow +1, startCol +1);
            bottomOcc = isOccupied(startRow +1, startCol);
            bottomLeftOcc = isOccupied(startRow +1, startCol -1);

            if (!leftOcc) {
                region.setStartCol(startCol -1);
            }
            if (!topLeftOcc) {
                region.setStartRow(startRow -1);
                region.setStartCol(startCol -1);
            }
            if (!topOcc) {
                region.setStartRow(startRow -1);
            }
            if (!topRightOcc) {
                region.setStartRow(startRow -1);
                region.setEndCol(startCol +1);
            }
            if (!rightOcc) {
                region.setEndCol(startCol +1);
            }
            if (!bottomRightOcc) {
                region.setEndRow(startRow +1);
                region.setEndCol(startCol +1);
            }
            if (!bottomOcc) {
                region.setEndRow(startRow +1);
            }
            if (!bottomLeftOcc) {
                region.setEndRow(startRow +1);
                region.setStartCol(startCol -1);
            }

            // With all eight neighbours free the cell stands alone and no used range exists.
            if (region.isSingleCell()) {
                candidate = null;
            } else {
                candidate = expandToMerged(region);
            }

            if (candidate == null) {
                return null;
            }
        }

        /* expanding this range to contain all the visible cells */
        usedRange = growToFit(candidate);

        // growToFit updated candidate in place; null here means it never grew past one cell.
        if (usedRange == null) {
            return null;
        }

        /* Shrink the range from each side while its border lines are free. */
        MergedCells mergedCells = this.sheet.mergedCells;
        // One scratch range serves all four trims. lineRange is reset to it before each side
        // because it may point at what expandToMerged returned.
        CellRange tmpRange = new CellRange();

        // right side
        CellRange lineRange = tmpRange;
        int step = 0;
        // Each line is widened over the merges it cuts, and step grows by that line's width, so a
        // merge spanning several columns is passed in one go. Example: columns 2 to 8, column 8
        // free, and column 7 inside a free merge over 6 to 7. step goes to 1, then 3, and a
        // non-free column 5 sets endCol to 5.
        for (int col = usedRange.endCol; col >= usedRange.startCol; col--) {
            lineRange.setBounds(
                usedRange.startRow, usedRange.endCol - step, usedRange.endRow, usedRange.endCol - step);

            if (mergedCells.findFirstOverlap(lineRange) != null) {
                lineRange = mergedCells.expandToMerged(lineRange);
            }
            // The first line holding something becomes the new edge. If every line is free, the
            // loop runs out and this side stays where it was.
            if (!this.sheet.isFree(lineRange)) {
                usedRange.setEndCol(usedRange.endCol - step);
                break;
            }
            step += lineRange.getColumnCount();
        }

        // bottom side
        lineRange = tmpRange;
        // Runs after the right trim, so its lines only span up to the new endCol. The left and top
        // trims likewise see the sides already trimmed.
        step = 0;
        for (int row = usedRange.endRow; row >= usedRange.startRow; row--) {
            lineRange.setBounds(
                usedRange.endRow - step, usedRange.startCol, usedRange.endRow - step, usedRange.endCol);

            if (mergedCells.findFirstOverlap(lineRange) != null) {
                lineRange = mergedCells.expandToMerged(lineRange);
            }
            if (!this.sheet.isFree(lineRange)) {
                usedRange.setEndRow(usedRange.endRow - step);
                break;
            }
            step += lineRange.getRowCount();
        }

        // left side
        lineRange = tmpRange;
        step = 0;
        // Moves startCol inward the same way the right trim moved endCol.
        for (int col = usedRange.startCol; col <= usedRange.endCol; col++) {
            lineRange.setBounds(
                usedRange.startRow, usedRange.startCol + step, usedRange.endRow, usedRange.startCol + step);

            if (mergedCells.findFirstOverlap(lineRange) != null) {
                lineRange = mergedCells.expandToMerged(lineRange);
            }
            if (!this.sheet.isFree(lineRange)) {
                usedRange.setStartCol(usedRange.startCol + step);
                break;
            }
            step += lineRange.getColumnCount();
        }

        // top side
        lineRange = tmpRange;
        step = 0;
        // Moves startRow down the same way, over the columns left by the earlier trims.
        for (int row = usedRange.startRow; row <= usedRange.endRow; row++) {
            lineRange.setBounds(
                usedRange.startRow + step, usedRange.startCol, usedRange.startRow + step, usedRange.endCol);

            if (mergedCells.findFirstOverlap(lineRange) != null) {
                lineRange = mergedCells.expandToMerged(lineRange);
            }
            if (!this.sheet.isFree(lineRange)) {
                usedRange.setStartRow(usedRange.startRow + step);
                break;
            }
            step += lineRange.getRowCount();
        }

        return usedRange;
    }
}
