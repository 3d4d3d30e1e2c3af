/*
 * Runs one auto-fill on a sheet. The constructor takes the block at one edge of the selection as
 * the source and reads its cells into parallel value and format matrices, one line per column or
 * row; a merged area becomes a single entry. Direction 1 fills upward from a source at the bottom,
 * 2 fills downward, 3 fills rightward and 4 fills leftward, and any other value throws. applyFill
 * first copies cell comments cyclically onto the destination. It then asks the FunctionArgTable
 * for each line's continued series, and writeCells walks the line, writing each new value through
 * setCell and replaying paste commands captured from the source entries. The constructor must run
 * before applyFill, because it builds the matrices that applyFill reads.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.edit.AutoFillSequence;
import com.tf.calc.doc.edit.BlockValue;
import com.tf.calc.doc.edit.FillCell;
import com.tf.calc.doc.edit.FillContextWithRange;
import com.tf.calc.doc.edit.FunctionArgTable;
import com.tf.calc.doc.edit.StyledText;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.FlaggedRecord;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.spreadsheet.doc.format.FormatFlags;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.IntRange;
import com.tf.thinkdroid.calc.edit.copypaste.ArithmeticOperator;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.CommandParams;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

/**
 * Holds the state of a single fill; the matrices the constructor builds are read again by every
 * later applyFill call.
 */
final class AutoFillHelper {
    /**
     * Handed to each PasteCellsCommand that writeCells creates.
     */
    private CalcEditorActivity                       editorActivity = null;

    /**
     * 1 to 4; chooses which edge of the selection is the source and the order of the walk; other
     * values make the constructor, the value loop of applyFill and writeCells throw
     * IllegalArgumentException.
     */
    private int                                      direction;

    /**
     * Thickness of the source block: rows for directions 1 and 2, columns for 3 and 4.
     */
    private int                                      fillCount;

    /**
     * Sheet that the source cells are read from and that setCell and the paste tasks write to.
     */
    CalcSheet                                        document;

    /**
     * Intersected with array formula ranges in setCell and passed to AutoFillHandler.getNextRange
     * there.
     */
    private CellRange                                baseRange;

    /**
     * The whole selection; its length along the fill axis is the entry count requested from
     * evaluateArray, and setCell trims it for upward and leftward array fills.
     */
    CellRange                                        selectedRange;

    /**
     * Source block at the selection's edge, fillCount rows or columns thick and as wide as the
     * selection.
     */
    private CellRange                                fillRange;

    /**
     * Passed unchanged to evaluateArray for every line.
     */
    private boolean                                  repeatFlag;

    /**
     * Builds the format blocks in addCell and computes the continued series in applyFill.
     */
    private FunctionArgTable                         valueEditor;

    /**
     * One line per source column (directions 1 and 2) or source row (directions 3 and 4), with the
     * entries in fill order; a merged area takes one entry, wrapped in a FillCell.
     */
    private Object[][]                               cellValues;

    /**
     * Parallel to cellValues: the format block at [i][k] belongs to the value at [i][k].
     */
    BlockValue[][]                                   cellFormats;

    boolean                                          done;

    /**
     * The part of the selection outside fillRange, on the side the fill moves toward.
     */
    CellRange                                        remainderRange;

    /**
     * Passed to evaluateArray for every line.
     */
    boolean                                          hasValues;

    AutoFillHelper(final CalcEditorActivity editorActivity, final CalcSheet tmpSheet, final CellRange base, final CellRange sel, final FunctionArgTable table,
                   final int dir, final boolean rept, final int count, final boolean isText) {
        this.editorActivity = editorActivity;
        this.valueEditor = table;
        this.document = tmpSheet;
        this.baseRange = base;
        this.selectedRange = sel;
        this.direction = dir;
        this.repeatFlag = rept;
        this.fillCount = count;
        this.done = false;

        CellRange fill;
        // Example: with a selection of rows 5 to 14 and fillCount 2, direction 1 takes rows 13 to
        // 14 and direction 2 takes rows 5 to 6, each across all selected columns.
        switch (this.direction) {
            case 1:
                fill = new CellRange(true, sel.endRow - this.fillCount + 1, true, sel.startCol, true, sel.endRow, true, sel.endCol);
                break;
            case 2:
                fill = new CellRange(true, sel.startRow, true, sel.startCol, true, sel.startRow + this.fillCount - 1, true, sel.endCol);
                break;
            case 3:
                fill = new CellRange(true, sel.startRow, true, sel.startCol, true, sel.endRow, true, sel.startCol + this.fillCount - 1);
                break;
            case 4:
                fill = new CellRange(true, sel.startRow, true, sel.endCol - this.fillCount + 1, true, sel.endRow, true, sel.endCol);
                break;
            default:
                throw new IllegalArgumentException();
        }
        this.fillRange = fill;

        CellRange remainder = null;
        // Continuing the example, direction 1 leaves rows 5 to 12 as the remainder and direction 2
        // leaves rows 7 to 14.
        switch (this.direction) {
            case 1:
                remainder = new CellRange(true, sel.startRow, true, sel.startCol, true, this.fillRange.startRow - 1, true, sel.endCol);
                break;
            case 2:
                remainder = new CellRange(true, this.fillRange.endRow + 1, true, sel.startCol, true, sel.endRow, true, sel.endCol);
                break;
            case 3:
                remainder = new CellRange(true, sel.startRow, true, this.fillRange.endCol + 1, true, sel.endRow, true, sel.endCol);
                break;
            case 4:
                remainder = new CellRange(true, sel.startRow, true, sel.startCol, true, sel.endRow, true, this.fillRange.startCol - 1);
                break;
        }
        this.remainderRange = remainder;

        CellRange filledCells = new CellRange();

        switch (this.direction) {
            case 1:
                filledCells.setBounds(sel.startRow, sel.startCol, this.fillRange.startRow - 1, sel.endCol);
                break;
            case 2:
                filledCells.setBounds(this.fillRange.startRow + 1, sel.startCol, sel.endRow, sel.endCol);
                break;
            case 3:
                filledCells.setBounds(sel.startRow, this.fillRange.startCol + 1, sel.endRow, sel.endCol);
                break;
            case 4:
                filledCells.setBounds(sel.startRow, sel.startCol, sel.endRow, this.fillRange.startCol - 1);
                break;
        }

        // Reads the source in the order the fill moves away from it: bottom to top for 1, top to
        // bottom for 2, left to right for 3 and right to left for 4.
        switch (this.direction) {
            case 1:
                collectRowMajorReversed(fillRange);
                break;
            case 2:
                collectRowMajor(fillRange);
                break;
            case 3:
                collectColumnMajor(fillRange);
                break;
            case 4:
                collectColumnMajorReversed(fillRange);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Splits fill into src, a strip fillCount thick at the same edge as fillRange, and dst, the
     * rest of fill. It copies comments onto dst and then writes the extended values line by line;
     * absolute is only passed through to evaluateArray.
     */
    void applyFill(CellRange fill, boolean absolute) {
        CellRange src = null;
        CellRange dst = null;

        CVSheet sheet = document;

        // Example for direction 2: fill rows 5 to 14 with fillCount 2 give src rows 5 to 6 and dst
        // rows 7 to 14.
        switch (direction) {
            case 1: {
                src = new CellRange(fill.endRow - (fillCount - 1), fill.startCol, fill.endRow, fill.endCol);
                dst = new CellRange(fill.startRow, fill.startCol, fill.endRow - fillCount, fill.endCol);
                break;
            }
            case 2: {
                src = new CellRange(fill.startRow, fill.startCol, fill.startRow + fillCount - 1, fill.endCol);
                dst = new CellRange(fill.startRow + fillCount, fill.startCol, fill.endRow, fill.endCol);
                break;
            }
            case 3: {
                src = new CellRange(fill.startRow, fill.startCol, fill.endRow, fill.startCol + fillCount - 1);
                dst = new CellRange(fill.startRow, fill.startCol + fillCount, fill.endRow, fill.endCol);
                break;
            }
            case 4: {
                src = new CellRange(fill.startRow, fill.endCol - (fillCount - 1), fill.endRow, fill.endCol);
                dst = new CellRange(fill.startRow, fill.startCol, fill.endRow, fill.endCol - fillCount);
                break;
            }
            // An unknown direction leaves both ranges equal to fill, but the value loop below then
            // throws.
            default: {
                dst = fill;
                src = fill;
                break;
            }
        }

        CommentList cl = sheet.commentList;
        cl.findIntersecting(new Selection2(dst));

        // copy comments.
        if (fillCount == 1) {
            List comments = cl.findCovering(src);
            if (comments.size() != 0) {
                CellComment comment = (CellComment)((CellComment)comments.get(0)).clone();
                comment.range = dst;
                cl.add(comment);
            }

        } else {
            // cycle through the source comments over the destination.
            int i, j, k, l;
            // i and j track the source cell probed for a comment, and k or l tracks the
            // destination row or column. Only the first row or column of src is probed, and the
            // source index wraps around so that the pattern of source comments repeats.
            k = l = -1;
            i = src.startRow;
            j = src.startCol;
            switch (direction) {
                case 1: {
                    i = src.endRow;
                    j = src.startCol;
                    k = dst.endRow;
                    l = dst.startCol;
                    // Example: src rows 8 to 9 and dst rows 2 to 7 give k=7 from row 9, k=6 from
                    // row 8, k=5 from row 9 again, and so on; each clone spans the whole dst row.
                    for (; k >= dst.startRow; --k) {
                        CellComment found = cl.findAt(i, j);
                        if (found != null) {
                            CellComment comment = (CellComment)found.clone();
                            comment.range = new CellRange(k, dst.startCol, k, dst.endCol);
                            cl.add(comment);
                        }
                        i = (i == src.startRow) ? src.endRow : (i - 1);
                    }
                    break;
                }
                case 2: {
                    i = src.startRow;
                    j = src.startCol;
                    k = dst.startRow;
                    l = dst.startCol;
                    // Walks downward from dst.startRow, wrapping i from src.endRow back to
                    // src.startRow.
                    for (; k <= dst.endRow; ++k) {
                        CellComment found = cl.findAt(i, j);
                        if (found != null) {
                            CellComment comment = (CellComment)found.clone();
                            comment.range = new CellRange(k, dst.startCol, k, dst.endCol);
                            cl.add(comment);
                        }
                        i = (i == src.endRow) ? src.startRow : (i + 1);
                    }
                    break;
                }
                case 3: {
                    i = src.startRow;
                    j = src.startCol;
                    k = dst.startRow;
                    l = dst.startCol;
                    // Walks the columns, probing row src.startRow of each source column in turn;
                    // each clone spans the whole dst column.
                    for (; l <= dst.endCol; ++l) {
                        CellComment found = cl.findAt(i, j);
                        if (found != null) {
                            CellComment comment = (CellComment)found.clone();
                            comment.range = new CellRange(dst.startRow, l, dst.endRow, l);
                            cl.add(comment);
                        }
                        j = (j == src.endCol) ? src.startCol : (j + 1);
                    }
                    break;
                }
                case 4: {
                    i = src.startRow;
                    j = src.endCol;
                    k = dst.startRow;
                    l = dst.endCol;
                    // Mirror of the direction 3 loop: it runs right to left from dst.endCol and
                    // wraps j from src.startCol back to src.endCol.
                    for (; l >= dst.startCol; --l) {
                        CellComment found = cl.findAt(i, j);
                        if (found != null) {
                            CellComment comment = (CellComment)found.clone();
                            comment.range = new CellRange(dst.startRow, l, dst.endRow, l);
                            cl.add(comment);
                        }
                        j = (j == src.startCol) ? src.endCol : (j - 1);
                    }
                    break;
                }
            }
        }

        // copy cell values
        for (int i = 0; i < cellValues.length; i++) {
            FunctionArgTable table = valueEditor;
            Object[] oldValues = cellValues[i];
            BlockValue[] format = cellFormats[i];
            int numEntries = 0;
            switch (direction) {
                case 1:
                case 2:
                    // numEntries covers the whole selection along the fill axis, source included;
                    // for example, 10 for rows 5 to 14.
                    numEntries = selectedRange.getRowCount();
                    break;
                case 3:
                case 4:
                    numEntries = selectedRange.getColumnCount();
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            // evaluateArray returns the values for the whole line, and writeCells consumes them by
            // sequence number, so newValues[seq] belongs to the seq-th position visited.
            Object[] values = table.evaluateArray(oldValues, format, numEntries, absolute, fillRange.isSingleCell(), hasValues, repeatFlag);
            CellRange autoFillRange;
            // Matrix line i maps to column fill.startCol + i for vertical fills and to row
            // fill.startRow + i for horizontal ones; on the cross axis writeCells reads only the
            // start column or the start row of this range.
            if (direction == 2 || direction == 1) {
                autoFillRange = new CellRange(fill.startRow, fill.startCol + i, fill.endRow, fill.endCol + i);
            } else {
                autoFillRange = new CellRange(fill.startRow + i, fill.startCol, fill.endRow + i, fill.endCol);
            }
            writeCells(autoFillRange, cellValues[i], values);
        }
    }

    /**
     * Walks one line of autoFillRange in the fill direction and cycles through the source entries
     * with j = seq % oldValues.length. The first visit to each source index writes nothing; it
     * only records a PasteCellsCommand built from the cells at that position. Each later visit
     * writes newValues[seq] with setCell and then executes that entry's command at the new
     * position.
     */
    private void writeCells(CellRange autoFillRange, Object[] oldValues, Object[] newValues) {
        switch (direction) {
            case 1: {
                int i = autoFillRange.endRow;
                int j;
                // One paste command per source entry, created on that entry's first visit.
                CalcPasteTask[] tasks = new CalcPasteTask[oldValues.length];
                int seq = 0;
                // The auto filter matters only if its range shares rows with this line; otherwise
                // filterRange stays null and no row is treated as hidden.
                AutoFilter autoFilter = document.dataSource;
                CellRange filterRange = null;
                if (autoFilter != null) {
                    filterRange = autoFilter.getFilterRange();
                    if (!filterRange.overlapsRows(autoFillRange.startRow, autoFillRange.endRow)) {
                        filterRange = null;
                    }
                }
                while (i >= autoFillRange.startRow) {
                    // Example: three source entries over seven positions give j = 0,1,2,0,1,2,0
                    // while seq runs from 0 to 6.
                    j = seq % oldValues.length;
                    CellRange range;
                    if (oldValues[j] instanceof FillCell) {
                        range = ((FillCell)oldValues[j]).range.copy();
                        // A merged entry fills its whole height, so its top row is counted up from
                        // i; for example, i=20 and a three-row merge give top 18.
                        int top = (i - range.getRowCount()) + 1;
                        // A row is skipped only if the filter range covers it and the row is
                        // hidden. seq still advances, so the value for a skipped position is
                        // dropped and not moved onto the next row.
                        if (filterRange == null || !filterRange.coversRows(top, top) || !document.isRowHidden(top)) {
                            range.moveTo(top, autoFillRange.startCol);
                            
                            if (tasks[j] == null) {
                                tasks[j] = new PasteCellsCommand(editorActivity, buildCopyData(document, range));
                            } else {
                                // remainder clips a merge that would reach above the line's first
                                // row, so the paste is limited to rows inside autoFillRange.
                                CellRange remainder = null;
                                if (range.startRow < autoFillRange.startRow) {
                                    remainder = range.copy();
                                    remainder.setStartRow(autoFillRange.startRow);
                                }
                                setCell(top, autoFillRange.startCol, oldValues[j], newValues[seq]);
                                // For merged entries the paste is replayed only when the
                                // FillCell's absolute flag is set.
                                if (((FillCell)oldValues[j]).absolute) {
                                    tasks[j].execute(buildPasteData(document, range, remainder));
                                }
                            }
                        }
                        // rows hidden by the auto filter are skipped.
                        i = top - 1;
                    } else {
                        // A plain cell is one row tall. On a first visit the command copies this
                        // cell; on later visits the value is written first and the paste runs
                        // afterward.
                        if(filterRange == null || !filterRange.coversRows(i, i) || !document.isRowHidden(i)) {
                            range = new CellRange(i, autoFillRange.startCol, i, autoFillRange.startCol);
                            if (tasks[j] == null) {
                                tasks[j] = new PasteCellsCommand(editorActivity, buildCopyData(document, range));
                            } else {
                                setCell(i, autoFillRange.startCol, oldValues[j], newValues[seq]);
                                tasks[j].execute(buildPasteData(document, range, null));
                            }
                        }
                        i--;
                    }
                    seq++;
                }
                break;
            }
            case 2: {
                // Same scheme as direction 1, but walking down from startRow. The merge is moved
                // to row i before the hidden check, and i then moves past the whole merge.
                int i = autoFillRange.startRow;
                int j;
                CalcPasteTask[] tasks = new CalcPasteTask[oldValues.length];
                int seq = 0;
                AutoFilter autoFilter = document.dataSource;
                CellRange filterRange = null;
                if (autoFilter != null) {
                    filterRange = autoFilter.getFilterRange();
                    if (!filterRange.overlapsRows(autoFillRange.startRow, autoFillRange.endRow)) {
                        filterRange = null;
                    }
                }
                while (i <= autoFillRange.endRow) {
                    j = seq % oldValues.length;
                    CellRange range;
                    if (oldValues[j] instanceof FillCell) {
                        range = ((FillCell)oldValues[j]).range.copy();
                        range.moveTo(i, autoFillRange.startCol);
                        if (filterRange == null || !filterRange.coversRows(i, i) || !document.isRowHidden(i)) {
                            if (tasks[j] == null) {
                                tasks[j] = new PasteCellsCommand(editorActivity, buildCopyData(document, range));
                            } else {
                                CellRange remainder = null;
                                // Clips a merge that would run past the line's last row.
                                if (range.endRow > autoFillRange.endRow) {
                                    remainder = range.copy();
                                    remainder.setEndRow(autoFillRange.endRow);
                                }
                                setCell(i, autoFillRange.startCol, oldValues[j], newValues[seq]);
                                if (((FillCell)oldValues[j]).absolute) {
                                    tasks[j].execute(buildPasteData(document, range, remainder));
                                }
                            }
                        }
                        // rows hidden by the auto filter are skipped.
                        i = range.startRow + range.getRowCount();
                    } else {
                        if (filterRange == null || !filterRange.coversRows(i, i) || !document.isRowHidden(i)) {
                            range = new CellRange(i, autoFillRange.startCol, i, autoFillRange.startCol);
                            if (tasks[j] == null) {
                                tasks[j] = new PasteCellsCommand(editorActivity, buildCopyData(document, range));
                            } else {
                                setCell(i, autoFillRange.startCol, oldValues[j], newValues[seq]);
                                tasks[j].execute(buildPasteData(document, range, null));
                            }
                        }
                        i++;
                    }
                    seq++;
                }
                break;
            }
            case 3: {
                // Horizontal fills do not consult the auto filter; the walk moves right from
                // startCol and jumps past merged columns.
                int j = autoFillRange.startCol;
                CalcPasteTask[] tasks = new CalcPasteTask[oldValues.length];
                // The loop stops on j, not on seq; seq only indexes the source entries and
                // newValues.
                for (int seq = 0; j <= autoFillRange.endCol; seq++) {
                    int k = seq % oldValues.length;
                    CellRange range;
                    if (oldValues[k] instanceof FillCell) {
                        range = ((FillCell)oldValues[k]).range.copy();
                        range.moveTo(autoFillRange.startRow, j);
                        if (tasks[k] == null) {
                            tasks[k] = new PasteCellsCommand(editorActivity, buildCopyData(document, range));
                        } else {
                            CellRange remainder = null;
                            // Clips a merge that would run past the line's last column.
                            if (range.endCol > autoFillRange.endCol) {
                                remainder = range.copy();
                                remainder.setEndCol(autoFillRange.endCol);
                            }
                            setCell(autoFillRange.startRow, j, oldValues[k], newValues[seq]);
                            if (((FillCell)oldValues[k]).absolute) {
                                tasks[k].execute(buildPasteData(document, range, remainder));
                            }
                        }
                        // Example: a merge two columns wide placed at column 6 moves j to 8.
                        j = range.startCol + range.getColumnCount();
                    } else {
                        range = new CellRange(autoFillRange.startRow, j, autoFillRange.startRow, j);
                        if (tasks[k] == null) {
                            tasks[k] = new PasteCellsCommand(editorActivity, buildCopyData(document, range));
                        } else {
                            setCell(autoFillRange.startRow, j, oldValues[k], newValues[seq]);
                            tasks[k].execute(buildPasteData(document, range, null));
                        }
                        j++;
                    }
                }
                break;
            }
            case 4: {
                // Walks left from endCol; a merged entry is placed so that its right edge sits at
                // column j.
                int j = autoFillRange.endCol;
                CalcPasteTask[] tasks = new CalcPasteTask[oldValues.length];
                for (int seq = 0; j >= autoFillRange.startCol; seq++) {
                    int k = seq % oldValues.length;
                    CellRange range;
                    if (oldValues[k] instanceof FillCell) {
                        range = ((FillCell)oldValues[k]).range.copy();
                        // Example: j=10 and a three-column merge give left 8, after which j moves
                        // to 7.
                        int left = (j - range.getColumnCount()) + 1;
                        range.moveTo(autoFillRange.startRow, left);
                        if (tasks[k] == null) {
                            tasks[k] = new PasteCellsCommand(editorActivity, buildCopyData(document, range));
                        } else {
                            CellRange remainder = null;
                            // Clips a merge that would reach left of the line's first column.
                            if (range.startCol < autoFillRange.startCol) {
                                remainder = range.copy();
                                remainder.setStartCol(autoFillRange.startCol);
                            }
                            setCell(autoFillRange.startRow, left, oldValues[k], newValues[seq]);
                            if (((FillCell)oldValues[k]).absolute) {
                                tasks[k].execute(buildPasteData(document, range, remainder));
                            }
                        }
                        j = left - 1;
                    } else {
                        range = new CellRange(autoFillRange.startRow, j, autoFillRange.startRow, j);
                        if (tasks[k] == null) {
                            tasks[k] = new PasteCellsCommand(editorActivity, buildCopyData(document, range));
                        } else {
                            setCell(autoFillRange.startRow, j, oldValues[k], newValues[seq]);
                            tasks[k].execute(buildPasteData(document, range, null));
                        }
                        j--;
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Writes newValue at (row, col) and takes the stored text, encoded data or text runs it also
     * needs from oldValue, unwrapped from a FillCell first. Every write keeps the target cell's
     * current style index. A null or empty value writes nothing, and any type not handled here
     * throws IllegalArgumentException.
     */
    private void setCell(int row, int col, Object oldValue, Object newValue) {
        // The given oldValue can be a FillCell object.
        Object cell = oldValue;
        if (oldValue instanceof FillCell) {
            cell = ((FillCell)oldValue).value;
        }

        if (newValue == null || (newValue instanceof CellValue2 && ((CellValue2)newValue).isEmpty())) {
            // Fill empty.
        } else if (newValue instanceof FormulaCell) {
            RangeEntryList arrays = document.getArrayFormulas();

            FormulaCell formulaCell = (FormulaCell)newValue;
            // The old value must itself be a FormulaCell on this path, because its stored text or
            // encoded data is reused for the cells written below.
            FormulaCell covered = (FormulaCell)cell;
            int oldRow = formulaCell.getRow();
            int oldCol = formulaCell.getColumn();
            // The formula's original position tells which array formula, if any, it belongs to.
            FlaggedRecord array = (FlaggedRecord)arrays.findAt(oldRow, oldCol);
            if (array != null) {
                byte[] formulaBytes = array.tokens;
                CellRange arrayFill = new CellRange();
                CellRange arrayRange = array.sheet;
                // arrayFill is the part of the array that lies inside the base range.
                arrayFill.intersectWith(baseRange, arrayRange);

                // only the top-left cell of an array formula creates the copy
                if (arrayFill.startRow != oldRow || arrayFill.startCol != oldCol) {
                    // Other cells of the same array return without writing anything; the call for
                    // the top-left cell writes every cell of the new array below.
                    return;
                }

                // Downward and rightward fills place the array directly at the target cell.
                if (direction == 2 || direction == 3) {
                    arrayFill.moveTo(row, col);
                } else {
                    // Upward and leftward fills find the copy of the trimmed source block that
                    // contains the target, then keep the array's offset inside that block.
                    CellRange savedSelectedRange = AutoFillHandler.trimSourceRange(selectedRange, fillCount, direction);
                    if (direction == 1) {
                        int offset = savedSelectedRange.getRowCount();
                        IntRange elements = new IntRange(savedSelectedRange.startRow, savedSelectedRange.endRow);
                        // Shifts the block up by its own height one step at a time. The do-while
                        // shifts at least once and stops only when row falls inside, so row must
                        // lie above the block. Example: a block of rows 10 to 12 and row 5 give 7
                        // to 9, then 4 to 6; an array starting at row 11 moves to 11 - 10 + 4 = 5.
                        do {
                            elements.start -= offset;
                            elements.end -= offset;
                        } while (!elements.contains(row, row));
                        arrayFill.moveTo(arrayFill.startRow - savedSelectedRange.startRow + elements.start, arrayFill.startCol);
                    } else {
                        // Same search along columns for the leftward fill, using the block's width
                        // as the step.
                        int offset = savedSelectedRange.getColumnCount();
                        IntRange elements = new IntRange(savedSelectedRange.startCol, savedSelectedRange.endCol);
                        do {
                            elements.start -= offset;
                            elements.end -= offset;
                        } while (!elements.contains(col, col));
                        int diff = arrayFill.startCol - savedSelectedRange.startCol;
                        arrayFill.moveTo(arrayFill.startRow, diff + elements.start);
                    }
                }

                // The shift below works on its own copy of the tokens, so array.tokens itself is
                // not handed to it.
                byte[] copy = new byte[formulaBytes.length];
                byte[] newBytes = copy;
                System.arraycopy(formulaBytes, 0, newBytes, 0, formulaBytes.length);

                // Shifts by the column and row distance from the original cell to the target cell.
                FormulaRefShifter.shiftSheetRefs(document.getWorkbook(), newBytes, oldRow, oldCol, col - oldCol, row - oldRow, false);

                // The new array is clipped to the range that getNextRange gives for this fill.
                CellRange range = AutoFillHandler.getNextRange(baseRange, fillCount, direction);
                CellRange parentRange = new CellRange();
                parentRange.intersectWith(range, arrayFill);

                ArrayFormulaCell parent = new ArrayFormulaCell(document, parentRange, newBytes, array.flags);
                arrays.add(parent);

                FormulaParser2 parser = ((CalcWorkbook) document.getWorkbook()).getFormulaParser().getParser();
                document.getWorkbook();
                // The tokens stored in every member cell are compiled at the new array's top-left
                // corner.
                byte[] enteredFormula = parser.compileAt(parentRange.startRow, parentRange.startCol);

                // Every cell of the new array gets the same tokens, together with the old cell's
                // stored text if it has any and its encoded data otherwise.
                for (int r = parentRange.endRow; r >= parentRange.startRow; --r) {
                    for (int c = parentRange.endCol; c >= parentRange.startCol; --c) {
                        if (covered.getStoredText() != null) {
                            document.setFormula(r, c, enteredFormula, covered.getStoredText(), (byte)0,
                                    document.getCellStyleIndex(r, c));
                        } else {
                            document.setBlobAt(r, c, enteredFormula, covered.getEncoded(), (byte)0, document
                                    .getCellStyleIndex(r, c));
                        }
                    }
                }
                // The new array is registered for recalculation and then calculated at once.
                document.getCalcListener().recalculateArrayFormula(parent);
                parent.calculate(document.getWorkbook());

            } else {
                // A formula outside any array is shifted the same way and written only at (row,
                // col).
                byte[] formulaBytes = formulaCell.getFormulaBytes();
                byte[] cp = new byte[formulaBytes.length];
                byte[] newBytes = cp;
                System.arraycopy(formulaBytes, 0, newBytes, 0, formulaBytes.length);

                FormulaRefShifter.shiftSheetRefs(document.getWorkbook(), newBytes, row, col, col - oldCol, row - oldRow, false);

                if (covered.getStoredText() != null) {
                    document.setFormula(row, col, newBytes, covered.getStoredText(), (byte)0, document
                            .getCellStyleIndex(row, col));
                } else {
                    document.setBlobAt(row, col, newBytes, covered.getEncoded(), (byte)0, document.getCellStyleIndex(row, col));
                }

                // The written cell is read back so that the sheet can track it as a formula cell.
                FormulaCell fcell = (FormulaCell)document.getCellValue(row, col);
                document.addFormulaCell(fcell);
                // The formula is calculated at once when the workbook calculates automatically.
                if (document.getWorkbook().autoCalc) {
                    fcell.calculate(document.getWorkbook());
                }

            }

        } else if (newValue instanceof Number) {
            // Any Number is stored as its double value.
            double val = ((Number)newValue).doubleValue();
            document.setCellValue(row, col, val, document.getCellStyleIndex(row, col));
        } else if (newValue instanceof String) {
            document.setCellValue(row, col, (String)newValue, document.getCellStyleIndex(row, col));
            // A String value requires the old value to be StyledText; its runs, when present, are
            // applied again to the new cell.
            StyledText text = (StyledText)cell;
            if (text.runs != null) {
                document.setFormatRuns(row, col, text.runs);
            }

        } else if (newValue instanceof Boolean) {
            document.setBooleanAt(row, col, ((Boolean)newValue).booleanValue(), document.getCellStyleIndex(row, col));
        } else if (newValue instanceof NamedToken) {
            // Only the token's category byte is stored.
            document.setByteAt(row, col, ((NamedToken)newValue).getCategory(), document.getCellStyleIndex(row, col));
        } else {
            throw new IllegalArgumentException();
        }

    }

    /**
     * Reads the block column by column, top to bottom, and counts the lines in column. A cell with
     * no merge range is added as a plain entry. A merged area is added once, at the cell where the
     * walk enters it, and i then jumps to the merge's last row.
     */
    private void collectRowMajor(CellRange fillRange) {
        int column = 0;

        Vector cellVector = new Vector();
        Vector formatVector = new Vector();

        for (int j = fillRange.startCol; j <= fillRange.endCol; ++j, ++column) {
            for (int i = fillRange.startRow; i <= fillRange.endRow; ++i) {
                if (!isFilled(i, j)) {
                    addCell(cellVector, formatVector, i, j, null, false);
                    continue;
                }
                CellRange range = document.mergedCells.getMergeAt(i, j);
                if (isTopLeft(i, j)) {
                    addCell(cellVector, formatVector, i, j, range, true);
                } else {
                    addCell(cellVector, formatVector, i, j, range, false);
                }
                i = range.endRow;
            }
        }

        // Every line must contribute the same number of entries, because the matrix width is the
        // total count divided by the line count; for example, 6 entries over 2 columns give a 2 by
        // 3 matrix.
        cellValues = toValueMatrix(cellVector, column);
        cellFormats = toFormatMatrix(formatVector, column);
    }

    /**
     * Bottom to top. Entering a merge from below sets i to the merge's top row before the entry is
     * added, so the entry is recorded at that top row and the walk continues above the merge.
     */
    private void collectRowMajorReversed(CellRange fillRange) {
        int column = 0;

        Vector cellVector = new Vector();
        Vector formatVector = new Vector();

        for (int j = fillRange.startCol; j <= fillRange.endCol; ++j, ++column) {
            for (int i = fillRange.endRow; i >= fillRange.startRow; --i) {
                if (!isFilled(i, j)) {
                    addCell(cellVector, formatVector, i, j, null, false);
                    continue;
                }
                CellRange range = document.mergedCells.getMergeAt(i, j);
                i = range.startRow;
                if (isTopLeft(i, j)) {
                    addCell(cellVector, formatVector, i, j, range, true);
                } else {
                    addCell(cellVector, formatVector, i, j, range, false);
                }
            }
        }

        cellValues = toValueMatrix(cellVector, column);
        cellFormats = toFormatMatrix(formatVector, column);
    }

    /**
     * Row by row, left to right; entering a merge makes j jump to the merge's last column.
     */
    private void collectColumnMajor(CellRange fillRange) {
        int column = 0;

        Vector cellVector = new Vector();
        Vector formatVector = new Vector();

        for (int i = fillRange.startRow; i <= fillRange.endRow; ++i, ++column) {
            for (int j = fillRange.startCol; j <= fillRange.endCol; ++j) {
                if (!isFilled(i, j)) {
                    addCell(cellVector, formatVector, i, j, null, false);
                    continue;
                }
                CellRange range = document.mergedCells.getMergeAt(i, j);
                if (isTopLeft(i, j)) {
                    addCell(cellVector, formatVector, i, j, range, true);
                } else {
                    addCell(cellVector, formatVector, i, j, range, false);
                }
                j = range.endCol;
            }
        }

        cellValues = toValueMatrix(cellVector, column);
        cellFormats = toFormatMatrix(formatVector, column);
    }

    /**
     * Row by row, right to left; entering a merge sets j to its first column before the entry is
     * added.
     */
    private void collectColumnMajorReversed(CellRange fillRange) {
        int column = 0;

        Vector cellVector = new Vector();
        Vector formatVector = new Vector();

        for (int i = fillRange.startRow; i <= fillRange.endRow; ++i, ++column) {
            for (int j = fillRange.endCol; j >= fillRange.startCol; --j) {
                if (!isFilled(i, j)) {
                    addCell(cellVector, formatVector, i, j, null, false);
                    continue;
                }
                CellRange range = document.mergedCells.getMergeAt(i, j);
                j = range.startCol;
                if (isTopLeft(i, j)) {
                    addCell(cellVector, formatVector, i, j, range, true);
                } else {
                    addCell(cellVector, formatVector, i, j, range, false);
                }
            }
        }

        cellValues = toValueMatrix(cellVector, column);
        cellFormats = toFormatMatrix(formatVector, column);
    }

    /**
     * True when (row, col) is the first cell of its merge range; callers ask only about cells that
     * have a merge range.
     */
    private boolean isTopLeft(int row, int col) {
        CellRange range = document.mergedCells.getMergeAt(row, col);
        return (range.startRow == row && range.startCol == col);
    }

    /**
     * Classifies a number's format: 7 when some date format string starts with the cell's format
     * string, 8 when some time format string does, and 2 otherwise. Format index 0 always gives 2
     * without consulting either list. The match is a prefix test on the list entry, so a cell
     * format "h:mm" would match an entry "h:mm:ss".
     */
    private int getFormatType(CellValue2 val) {
        short formatIndex = document.getCellFormatFor(val).formatIndex;
        if (formatIndex != 0) {
            String str = document.getWorkbook().formatSet.getFormat(formatIndex).toString();
            DateFormatSymbols dateSymbols = FormatFlags.getSymbols();
            for (int i = 0; i < dateSymbols.dateFormatStrings.length; i++) {
                if (dateSymbols.dateFormatStrings[i].startsWith(str)) {
                    return 7;
                }
            }
            for (int i = 0; i < dateSymbols.timeFormatStrings.length; i++) {
                if (dateSymbols.timeFormatStrings[i].startsWith(str)) {
                    return 8;
                }
            }
        }
        return 2;
    }

    /**
     * Adds exactly one value and one format entry for each call, which keeps the two vectors
     * aligned for the matrix builders. Merged cells are wrapped in a FillCell, and their format is
     * wrapped in a FillContextWithRange that carries the merge range. Formula cells and empty cells add
     * null as their value.
     */
    private void addCell(Vector cellVector, Vector formatVector, int row, int col, CellRange range, boolean topleft) {
        // Merged branch: the value, or null for empty and formula cells, is wrapped with the merge
        // range and flag. Numbers get their format block from getFormatType; everything else gets
        // it from toBlock.
        if (range != null) {
            CellValue2 c = document.getCellValue(row, col);
            Object cell = null;
            if (!c.isEmpty() && !c.isFormula()) {
                // A date cell is kept as the FormulaCell object itself rather than as a number.
                if (c.isDate()) {
                    cell = (FormulaCell)document.getCellValue(row, col);
                } else if (c.isNumber()) {
                    cell = new Double(document.getNumber(row, col));
                } else if (c.isBoolean()) {
                    cell = document.getBoolean(row, col);
                } else if (c.isText()) {
                    // Merged text uses the raw string; the plain branch below uses the formatted
                    // one.
                    String str = document.getCellValue(row, col).getString(document.getWorkbook());
                    TextRun[] run = document.getTextRuns(row, col);
                    cell = new StyledText(str, run);
                } else if (c.isError()) {
                    cell = ErrorValue.of(document.getErrorCode(row, col));
                }
            }
            FillCell fillCell = new FillCell(cell, range, topleft);
            CellValue2 val = document.getCellValue(row, col);
            BlockValue format = null;
            // val is read again from the same cell, and the number test uses it even when cell
            // stayed null.
            if (val.isNumber()) {
                int type = getFormatType(val);
                format = new BlockValue(type, null);
            } else {
                format = AutoFillSequence.toBlock(valueEditor, cell);
            }

            cellVector.addElement(fillCell);
            formatVector.addElement(new FillContextWithRange(format, fillCell.range));
        } else {
            // Plain branch: each value kind adds its own entry directly, with a matching format
            // block.
            CellValue2 c = document.getCellValue(row, col);
            if (!c.isEmpty() && !c.isFormula()) {
                if (c.isDate()) {
                    FormulaCell formula = (FormulaCell)document.getCellValue(row, col);
                    cellVector.addElement(formula);
                    formatVector.addElement(AutoFillSequence.toBlock(valueEditor, formula));
                } else if (c.isNumber()) {
                    cellVector.addElement(new Double(document.getNumber(row, col)));
                    int type = getFormatType(c);
                    formatVector.addElement(new BlockValue(type, null));
                } else if (c.isBoolean()) {
                    Boolean flag = document.getBoolean(row, col);
                    cellVector.addElement(flag);
                    formatVector.addElement(AutoFillSequence.toBlock(valueEditor, flag));
                } else if (c.isText()) {
                    // Text is taken as formatted (the second argument is true), and its text runs
                    // travel with it.
                    String str = document.getCellValue(row, col).getFormattedString(document.getWorkbook(), true);
                    TextRun[] run = document.getTextRuns(row, col);
                    cellVector.addElement(new StyledText(str, run));
                    formatVector.addElement(AutoFillSequence.toBlock(valueEditor, str));
                } else if (c.isError()) {
                    ErrorValue error = ErrorValue.of(document.getErrorCode(row, col));
                    cellVector.addElement(error);
                    formatVector.addElement(AutoFillSequence.toBlock(valueEditor, error));
                }
            } else {
                // Empty and formula cells add null, together with the block that toBlock builds
                // for null.
                cellVector.addElement(null);
                formatVector.addElement(AutoFillSequence.toBlock(valueEditor, null));
            }
        }
    }

    /**
     * Stores the sheet and a one-element range array under two fixed integer keys; this context is
     * what each PasteCellsCommand is built from.
     */
    private static ClipboardContext buildCopyData(CVSheet sheet, CellRange range) {
        ClipboardContext data = new ClipboardContext(2, 8);
        data.setValue(2130706434, sheet);
        CellRange[] ranges = new CellRange[] { range };
        data.setValue(2130706435, ranges);
        return data;
    }

    /**
     * The parameters name the sheet, the single destination range and an optional limit range,
     * which is null for plain cells, and carry an ArithmeticOperator with start 4 under
     * pasteSpecial.
     */
    private static CommandParams buildPasteData(CVSheet sheet, CellRange destRange, CellRange limitRange) {
        CommandParams params = new CommandParams(false);
        params.setProperty("sheet", sheet);
        CellRange[] ranges = new CellRange[] { destRange };
        params.setProperty("ranges", ranges);
        params.setProperty("limitRanges", limitRange);
        ArithmeticOperator arithmeticOperator = new ArithmeticOperator();
        arithmeticOperator.start = 4;
        params.setProperty("pasteSpecial", arithmeticOperator);
        return params;
    }

    /**
     * True when the sheet returns a merge range for (i, j).
     */
    private boolean isFilled(int i, int j)
    {
        return document.mergedCells.getMergeAt(i, j) != null;
    }

    /**
     * Builds an i by (size / i) matrix and fills it line by line from the vector. Entries beyond i
     * times that width are dropped, and i must not be zero.
     */
    private static Object[][] toValueMatrix(Vector vector, int i)
    {
        Object matrix[][] = (Object[][])Array.newInstance(Object.class, new int[] {
                i, vector.size() / i
        });
        for (int j = 0, k = 0; j < i; j++)
        {
            for (int l = 0; l < matrix[0].length; k++, l++)
            {
                matrix[j][l] = vector.elementAt(k);
            }
        }
        return matrix;
    }

    /**
     * Same layout as toValueMatrix. Each element is cast to BlockValue, so the
     * FillContextWithRange entries that addCell adds must be BlockValue instances.
     */
    private static BlockValue[][] toFormatMatrix(Vector vector, int i)
    {
        BlockValue[][] matrix = (BlockValue[][])Array.newInstance(BlockValue.class, new int[] {
                i, vector.size() / i
        });
        for (int j = 0, k = 0; j < i; j++)
        {
            for (int l = 0; l < matrix[0].length; k++, l++)
            {
                matrix[j][l] = (BlockValue)vector.elementAt(k);
            }
        }
        return matrix;
    }

}
