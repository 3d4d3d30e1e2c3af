/*
 * Fixes several hooks of InsertDeleteAction2 for inserting cells, keyed by the inherited mode.
 * Mode 0 inserts whole rows, mode 1 whole columns, mode 2 clears a block and moves content by its
 * row count, and any other mode shifts by its column count. adjustCell gives the region that
 * moves. isFullSelection reports whether the insert would push content past the sheet limits.
 * insertCell makes the change, recording shapes, hyperlinks and comment changes into an undo edit
 * that it adds to undoEdits.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RowArray;
import com.tf.calc.doc.RowRangeEditor;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.undo.CommentUndoListener;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdit;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

public abstract class InsertDeleteAction extends InsertDeleteAction2 {

    @Override
    protected final boolean hasMergeConfirmation() {

        // Only the whole-row and whole-column modes ask about merges.
        return mode == 0 || mode == 1;
    }

    /**
     * Always returns false.
     */
    @Override
    protected final boolean isCheckingMerges() {

        return false;
    }

    /**
     * Always returns true.
     */
    @Override
    protected final boolean isCellInRange(RowArray rowArray, CellRange range, CellRange ur) {

        return true;
    }

    @Override
    protected final boolean needsUnmergeConfirm() {

        return true;
    }

    /**
     * Creates a new instance of InsertDeleteAction.
     */
    public InsertDeleteAction(TFActivity parent, int actionID) {

        super(parent, actionID);
    }

    /**
     * Returns the region from the insert point to the sheet edge in the direction content moves.
     * Example: active rows 4–6, cols 2–3. Mode 0 gives (4,0,maxRow,maxCol), mode 1 gives
     * (0,2,maxRow,maxCol), mode 2 gives (4,2,maxRow,3), and any other mode gives (4,2,6,maxCol).
     */
    @Override
    protected final CellRange adjustCell(CellRange activeRange) {

        CellRange ar;

        switch (mode) {
            case 0:
                ar = new CellRange(activeRange.startRow, 0, workbook
                        .getSheetLimits().getMaxRow(), workbook.getSheetLimits()
                        .getMaxColumn());
                break;
            case 1:
                ar = new CellRange(0, activeRange.startCol, workbook
                        .getSheetLimits().getMaxRow(), workbook.getSheetLimits()
                        .getMaxColumn());
                break;
            case 2:
                ar = new CellRange(activeRange.startRow, activeRange.startCol,
                        workbook.getSheetLimits().getMaxRow(), activeRange.endCol);
                break;
            default:
                ar = new CellRange(activeRange.startRow, activeRange.startCol,
                        activeRange.endRow, workbook.getSheetLimits().getMaxColumn());
                break;
        }

        return ar;
    }

    /**
     * True when inserting would push content past the last row (modes 0 and 2) or the last column
     * (modes 1 and 3). Ranges are checked from last to first, and the check stops at the first
     * overflow. Example: with maxRow 100, last used row 98 and 3 rows selected, 98+3=101 > 100
     * gives true.
     */
    @Override
    protected final boolean isFullSelection(Selection2 selectedRange) {

        boolean result = false;
        switch (mode) {
            case 0:
            case 2:
                for (int i = selectedRange.size() - 1; i >= 0; i--) {
                    CellRange range = selectedRange.getRange(i);
                    byte usedMode = mode;
                    int total = workbook.getSheetLimits().getMaxRow();
                    // Whole-row inserts, or ranges spanning all columns, also check every
                    // registered range's endRow plus the inserted row count.
                    if (usedMode == 0 || range.coversAllColumns(workbook)) {
                        CellRange[] ranges = workbook.rangeRegistry.rangesOn(workbook);
                        for (int j = ranges.length - 1; j >= 0; j--) {
                            if (ranges[j].endRow + range.getRowCount() > total) {
                                result = true;
                                break;
                            }
                        }
                        if (result) {
                            break;
                        }
                    }
                    if (usedMode == 0) {
                        if (workbook.getLastIndex() + range.getRowCount() > total) {
                            result = true;
                        }
                    } else {
                        // Mode 2 uses only the last filled row within the range's own columns,
                        // searched from its startRow.
                        if (workbook.findLastRow(range.startRow, (int) range.startCol,
                                (int) range.endCol)
                                + range.getRowCount() > total) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                    if (result) {
                        break;
                    }
                }
                break;
            case 1:
            case 3:
                for (int i = selectedRange.size() - 1; i >= 0; i--) {
                    CellRange range = selectedRange.getRange(i);
                    byte usedMode = mode;
                    int total = workbook.getSheetLimits().getMaxColumn();
                    // Mirrors the row check for columns: whole-column inserts, or ranges spanning
                    // all rows, check every registered range's endCol.
                    if (usedMode == 1 || range.coversAllRows(workbook)) {
                        CellRange[] ranges = workbook.rangeRegistry.rangesOn(workbook);
                        for (int j = ranges.length - 1; j >= 0; j--) {
                            if (ranges[j].endCol + range.getColumnCount() > total) {
                                result = true;
                                break;
                            }
                        }
                        if (result) {
                            break;
                        }
                    }
                    if (usedMode == 1) {
                        if (workbook.getLastColumn() + range.getColumnCount() > total) {
                            result = true;
                        }
                    } else {
                        // Mode 3 uses the last filled column within the range's rows.
                        if (workbook.findLastFilledColumn(range.startRow, range.endRow)
                                + range.getColumnCount() > total) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                    if (result) {
                        break;
                    }
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    protected final void insertCell(CellRange range) {

        // The comment listener stays attached only during the change, so comment updates made by
        // the shifts are added to undoEdits. The affected shapes and the hyperlink manager are
        // stored for undo before the change and for redo after it.
        InsDelUndoEdit undo = createUndoEdit(range);
        CommentManager comMgr = workbook.getCommentManager();
        CommentUndoListener comUndoLis = new CommentUndoListener(comMgr,
                undoEdits);
        comMgr.addListener(comUndoLis);
        List shapes = workbook.collectAffectedShapes(range, mode);
        undo.setUndoShapeMap(shapes);
        undo.setUndoHlinkMgr(workbook.hyperlinkManager);

        ChartObjectList chartList = workbook.chartObjects;
        CalcSheet calcSheet = workbook;

        switch (mode) {
            case 0:
                // After the row range is set, row formats are shifted when present.
                // shiftRuleBounds then moves bounds by the inserted row count over the region from
                // startRow to the sheet's end, updating charts and the undo edit.
                calcSheet.setRowRange(range.startRow, range.endRow);
                // format is also inserted.
                RowRangeEditor rowEditor = (RowRangeEditor) calcSheet.getRowFormats();
                if (rowEditor != null) {
                    rowEditor.shiftRows(range.startRow + 1, range.endRow + 1);
                }
                int linkAdjust = range.getRowCount();
                CellRange ar = new CellRange(range.startRow, 0,
                        calcSheet.getSheetLimits().getMaxRow(), calcSheet.getSheetLimits()
                                .getMaxColumn());
                shiftRuleBounds(mode, linkAdjust, ar, chartList, undo);
                break;
            case 1:
                // Same as the row case for columns: column formats are read through
                // peekColumnFormats and shifted by the inserted column count.
                calcSheet.setColumnRange((short) range.startCol,
                        (short) range.endCol, false, false);
                // format is also inserted.
                RowRangeEditor colEditor = (RowRangeEditor) calcSheet.peekColumnFormats();
                if (colEditor != null) {
                    colEditor.shiftRows(range.startCol + 1, range.endCol + 1);
                }
                int columnAdjust = range.getColumnCount();
                ar = new CellRange(0, range.startCol,
                        calcSheet.getSheetLimits().getMaxRow(), calcSheet.getSheetLimits()
                                .getMaxColumn());
                shiftRuleBounds(mode, columnAdjust, ar, chartList, undo);
                break;
            case 2:
                // Moves content by the block's row count within its columns down to the last row,
                // then refreshes the column header.
                calcSheet.clearRange(range.startRow, range.startCol,
                        range.endRow, range.endCol);
                int adj = range.getRowCount();
                ar = new CellRange(range.startRow, range.startCol, calcSheet
                        .getSheetLimits().getMaxRow(), range.endCol);
                shiftRuleBounds(mode, adj, ar, chartList, undo);
                getEditor().getEditorBookView().layoutState.colHeader.refresh();
                break;
            default:
                // Shifts the block and moves bounds by its column count within its rows out to the
                // last column.
                calcSheet.shiftRange(range.startRow, (int) range.startCol,
                        range.endRow, (int) range.endCol);
                adj = range.getColumnCount();
                ar = new CellRange(range.startRow, range.startCol, range.endRow,
                        calcSheet.getSheetLimits().getMaxColumn());
                shiftRuleBounds(mode, adj, ar, chartList, undo);
                break;
        }

        // The listener is removed only after the undo edit is stored, and the redo state is
        // captured last, after every change.
        undoEdits.add(undo);
        comMgr.removeListener(comUndoLis);
        undo.setRedoShapeMap(shapes);
        undo.setRedoHlinkMgr(calcSheet.hyperlinkManager);
    }

}
