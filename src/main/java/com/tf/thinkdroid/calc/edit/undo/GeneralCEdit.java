/*
 * Builds a compound undo edit for a change to the current selection. Before the change,
 * addSelectionEdits records row heights and column widths over the selection's bounds, then adds
 * one sub-edit per selected range, chosen by the range's shape: whole sheet, whole rows, whole
 * columns or a plain block. On undo or redo it pushes the stored selection to the sheet, replays
 * the sub-edits through the superclass, reapplies a copy of the selection, asks the sheet listener
 * to recalculate the selected ranges and invalidates the book view. captureState forwards to
 * sub-edits that implement RangeAwareEdit, so it has work only after addSelectionEdits has added
 * them.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.BlockedRangeIndex;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SparseBlockList;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Compound undo edit that combines the individual sub-edit classes together. Besides
 * managing and installing the captured undo-state, selection information is captured and handled.
 *
 */
public class GeneralCEdit extends SheetCompoundUndoEdit implements RangeAwareEdit {

    private boolean m_isUsedMergeAction;
    /**
     * When true, restoreSelectionState makes a copy of the stored selection the sheet's active
     * selection.
     */
    private boolean restoreSelection;

    /**
     * Captures the selection state edits for the selected ranges.
     */
    public final void addSelectionEdits() {

        CalcEditorActivity activity = this.activity;
        CalcSheet sheet = (CalcSheet)this.sheet;
        Selection2 selection = this.selection;

        // row height resize edit
        RowHeightResizeEdit rowResizeEdit = new RowHeightResizeEdit(activity, sheet, selection, selection.getBounds().startRow, selection.getBounds().endRow);
        // The pre-state is read before the edit joins the compound, and it spans startRow..endRow
        // of the whole selection's bounding box, not of each range separately.
        rowResizeEdit.capturePreState();
        this.addEdit(rowResizeEdit);
        
        // column width resize edit
        ColWidthResizeEdit colResizeEdit = new ColWidthResizeEdit(activity, sheet, selection, selection.getBounds().startCol, selection.getBounds().endCol);
        colResizeEdit.capturePreState();
        this.addEdit(colResizeEdit);

        // Each range gets exactly one sub-edit, picked by the first shape test it passes, so a
        // range that would pass several tests is handled by the earliest branch.
        for (int i = 0; i < selection.getRangeCount(); i++) {
            CellRange r = selection.getRange(i);
            // Clamping happens before the shape tests, so the tests and every captured bound stay
            // inside the sheet limits.
            r.clampToSheet(sheet.getSheetLimits());

            // retrieve the proper "range" object for the current range in the selection
            if (r.isEntireSheet(sheet.getSheetLimits())) {
                // new entire sheet edit: capture column infos, all rows, merged ranges and filters
                SheetEdit entireSheetEdit = new SheetEdit(sheet, r);
                // A clone of the column info table, so later width or format changes on the sheet
                // do not reach the snapshot.
                entireSheetEdit.m_preColInfos = (SizeRangeTable) entireSheetEdit.m_sheet.getCellDataModel().clone();
                int firstRow = entireSheetEdit.m_sheet.getFirstRow();
                int lastRow = entireSheetEdit.m_sheet.getLastRow();
                entireSheetEdit.m_undoStartRowIndex = firstRow;
                entireSheetEdit.m_undoEndRowIndex = lastRow;
                entireSheetEdit.preRows = new SparseBlockList();
                // Only rows the iterator yields are cloned into the sparse list, keyed by row
                // index; rows it skips leave gaps there.
                CellIterator3 rows = entireSheetEdit.m_sheet.getRowIterator(firstRow, lastRow);
                while (rows.hasNext()) {
                    int index = rows.next();
                    entireSheetEdit.preRows.setCell(index, (CellRow) rows.current.clone());
                }
                // For a whole-sheet range every merged region is copied, unlike the other
                // branches, which keep only regions overlapping the range.
                entireSheetEdit.m_preMergedRanges = RangeUtil.copyAll(entireSheetEdit.m_sheet.mergedCells.compact());
                entireSheetEdit.m_afm = entireSheetEdit.m_sheet.getArrayFormulas().inRange(entireSheetEdit.m_range);
                entireSheetEdit.m_preDefaultSheetFormatIndex = entireSheetEdit.m_sheet.getDefaultStyleIndex();
                this.addEdit(entireSheetEdit);
            } else if (r.isEntireRows(sheet.getSheetLimits())) {
                // whole rows edit: capture the rows of the range
                RowsEdit rowsEdit = new RowsEdit(sheet, r);
                rowsEdit.preRows = new SparseBlockList();
                CellIterator3 rows = rowsEdit.m_sheet.getRowIterator(rowsEdit.m_range.startRow, rowsEdit.m_range.endRow);
                while (rows.hasNext()) {
                    int index = rows.next();
                    rowsEdit.preRows.setCell(index, (CellRow) rows.current.clone());
                }
                rowsEdit.m_preMergedRanges = rowsEdit.m_sheet.mergedCells.findOverlapping(rowsEdit.m_range);
                rowsEdit.m_afm = rowsEdit.m_sheet.getArrayFormulas().inRange(rowsEdit.m_range);
                this.addEdit(rowsEdit);
            } else if (r.isEntireColumns(sheet.getSheetLimits())) {
                // whole columns edit: one column edit per column of the range
                ColsEdit colsEdit = new ColsEdit(sheet, r);
                // One ColEdit per column in the range; for example, columns 2..4 give three
                // ColEdits inside this ColsEdit.
                for (int col = colsEdit.m_range.startCol; col <= colsEdit.m_range.endCol; col++) {
                    ColEdit colEdit = new ColEdit(colsEdit.m_sheet, col);
                    OutlineRange colInfo = colEdit.m_sheet.getCellDataModel().getRange(colEdit.m_colIndex);
                    // A column with no info entry of its own keeps null here rather than a clone.
                    colEdit.m_preColInfo = colInfo == null ? null : (OutlineRange) colInfo.clone();
                    CVSheet colSheet = colEdit.m_sheet;
                    int colIndex = colEdit.m_colIndex;
                    colEdit.m_preFirstRowIndex = colSheet.getFirstRow();
                    colEdit.m_preLastRowIndex = colEdit.m_sheet.getLastRow();
                    // The row count is lastRow - firstRow + 1; when it is zero or less, no cell
                    // snapshot is built and preColCells is left unset.
                    if (colEdit.m_preLastRowIndex - colEdit.m_preFirstRowIndex + 1 > 0) {
                        colEdit.preColCells = new BlockedRangeIndex(colEdit.m_sheet,
                                new CellRange(colEdit.m_preFirstRowIndex, colEdit.m_colIndex, colEdit.m_preLastRowIndex,
                                colEdit.m_colIndex));
                    }
                    colsEdit.addEdit(colEdit);
                }
                colsEdit.end();
                // Merged ranges and array formulas are read after all the per-column edits are
                // added, and cover the whole column span.
                colsEdit.m_preMergedRanges = colsEdit.m_sheet.mergedCells.findOverlapping(colsEdit.m_range);
                colsEdit.m_afm = colsEdit.m_sheet.getArrayFormulas().inRange(colsEdit.m_range);
                this.addEdit(colsEdit);
            } else {
                // new simple range edit: capture the cells and the formats bordering the range
                RangeEdit rangeEdit = new RangeEdit(sheet, r);
                int startRow = rangeEdit.m_range.startRow;
                int endRow = rangeEdit.m_range.endRow;
                short startCol = rangeEdit.m_range.startCol;
                short endCol = rangeEdit.m_range.endCol;
                // Snapshot of the cells inside the range; the steps below record formats of the
                // cells just outside its edges.
                rangeEdit.preCells = new BlockedRangeIndex(rangeEdit.m_sheet, rangeEdit.m_range);
                // A row above exists only when the range does not start at row 0; the array gets
                // one slot per column and is filled further down.
                if (startRow != 0) {
                    rangeEdit.m_preAdjTopFormats = new short[rangeEdit.m_range.getColumnCount()];
                }
                // Captures column startCol - 1, over rows startRow..endRow, only when a column
                // exists to the left.
                if (startCol != 0) {
                    rangeEdit.preLeftFormats = new FormatSnapshot(rangeEdit.m_sheet, startRow, endRow, startCol - 1);
                }
                int maxRow = rangeEdit.m_sheet.getSheetLimits().getMaxRow();
                short maxCol = rangeEdit.m_sheet.getSheetLimits().getMaxColumn();
                // No bottom or right neighbour is captured when the range already reaches the
                // sheet's last row or column.
                if (endRow != maxRow) {
                    rangeEdit.m_preAdjBottomFormats = new short[rangeEdit.m_range.getColumnCount()];
                }
                if (endCol != maxCol) {
                    rangeEdit.preRightFormats = new FormatSnapshot(rangeEdit.m_sheet, startRow, endRow, endCol + 1);
                }
                // For each column, an empty cell above records the sheet's effective style index
                // there, a filled cell its own XF index. Slots are offset by startCol: for columns
                // 3..5, column 4 lands in slot 1.
                if (rangeEdit.m_preAdjTopFormats != null) {
                    int aboveRow = startRow - 1;
                    for (int col = startCol; col <= endCol; col++) {
                        CellValue2 cell = rangeEdit.m_sheet.getCellValue(aboveRow, col);
                        if (cell.isEmpty()) {
                            rangeEdit.m_preAdjTopFormats[col - startCol] = rangeEdit.m_sheet.getEffectiveStyleIndex(aboveRow, col);
                        } else {
                            rangeEdit.m_preAdjTopFormats[col - startCol] = cell.getXfIndex();
                        }
                    }
                }
                // Same rule as the top edge, applied to the row just below the range.
                if (rangeEdit.m_preAdjBottomFormats != null) {
                    int belowRow = endRow + 1;
                    for (int col = startCol; col <= endCol; col++) {
                        CellValue2 cell = rangeEdit.m_sheet.getCellValue(belowRow, col);
                        if (cell.isEmpty()) {
                            rangeEdit.m_preAdjBottomFormats[col - startCol] = rangeEdit.m_sheet.getEffectiveStyleIndex(belowRow, col);
                        } else {
                            rangeEdit.m_preAdjBottomFormats[col - startCol] = cell.getXfIndex();
                        }
                    }
                }
                rangeEdit.m_preMergedRanges = rangeEdit.m_sheet.mergedCells.findOverlapping(rangeEdit.m_range);
                rangeEdit.m_preAfm = rangeEdit.m_sheet.getArrayFormulas().inRange(rangeEdit.m_range);
                this.addEdit(rangeEdit);
            }
        }
    }
    
    private void notifySelectionChanged() {
        CalcSheet sheet = (CalcSheet)this.sheet;
        // Runs before the sub-edits are replayed, so the sheet's selection already matches this
        // edit's when they run.
        sheet.updateSelection(this.selection);
    }

    /**
     * Refreshes the sheet based off of the current selection state.
     */
    private void refreshSheetView() {
        try {            
            // notify the listener that the sheet refresh should occur
            CalcSheet sheet = (CalcSheet)this.sheet;
            // Recalculation covers only the stored selection's ranges on this sheet's index.
            sheet.getCalcListener().recalculateAfterChange(new CellRegion(sheet.getSheetIndex(), this.selection.getRanges()));
        } catch (CircularRefException e) {
            // A circular reference is logged and swallowed, so the view below is still
            // invalidated.
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        // invalidate
        activity.getEditorBookView().invalidate();
    }

    /**
     * Restores the selection on the sheet and refreshes the selected ranges.
     */
    private void restoreSelectionState() {

        CalcSheet sheet = (CalcSheet)this.sheet;

        // A duplicate is applied, so later selection moves do not alter the stored selection.
        Selection2 selection = this.selection.duplicate();
        // When restoreSelection is false, the sheet's active selection is left unchanged.
        if (restoreSelection) {
        	sheet.setActiveSelection(selection);
        }
        
        // The refresh covers the ranges of the selection, whether or not the selection was
        // applied.
        sheet.updateSelection(selection);
    }

    @Override
    public final void undo() {
        // notify the listener of the selection
        this.notifySelectionChanged();
        
        // Order is fixed: announce the selection, replay the sub-edits, restore the selection,
        // then recalculate and repaint.
        super.undo();

        restoreSelectionState();
        
        // refresh sheet
        this.refreshSheetView();
    }

    @Override
    public final void redo() {
        // notify the listener of the selection
        this.notifySelectionChanged();
        
        // Uses the same four-step order as undo.
        super.redo();
        
        // restore selection state
        restoreSelectionState();
        
        // refresh sheet
        this.refreshSheetView();
    }
    
    /**
     * Constructs a new edit object based off of a given sheet and selection.
     */
    public GeneralCEdit(CalcEditorActivity activityCalc, String name, CalcSheet sheet, 
            Selection2 selection)
    {
        // Defaults: no merge action, and the selection is restored on undo and redo.
        this(activityCalc, name, sheet, selection, false, true);
    }
    
    public GeneralCEdit(CalcEditorActivity activityCalc, String name, CalcSheet sheet, 
            Selection2 selection, boolean useMergeAction, boolean restoreSelection)
    {
        // The superclass holds the name, activity, sheet and selection that the methods above read
        // through this.activity, this.sheet and this.selection.
        super(name, activityCalc, sheet, selection);
        this.m_isUsedMergeAction = useMergeAction;
        this.restoreSelection = true;
    }
    
	@Override
	public final void captureState() {
		// captures the state of all range aware sub-edits
		for (int i = 0; i < edits.size(); i++) {
			// Sub-edits that do not implement RangeAwareEdit are skipped; the resize edits added
			// above took their state through capturePreState when they were created.
			Object edit = edits.elementAt(i);
        	if (edit instanceof RangeAwareEdit)
        	{
        		((RangeAwareEdit)edit).captureState();
        	}
        }		
	}
    
}
