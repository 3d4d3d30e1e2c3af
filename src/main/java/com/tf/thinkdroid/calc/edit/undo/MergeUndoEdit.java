/*
 * Undoes and redoes a merge of the selected ranges on one sheet. The constructor keeps a
 * RangeContext per selected range, built from the sheet and a copy of that range before the merge
 * is applied. Undo pastes each kept range back onto itself through a CalcPasteTask, then rewrites
 * its formula cells from the same snapshot. Redo either applies a border format batch to the whole
 * selection or clears the selection format, depending on whether the active cell is already
 * merged. Both directions end in refreshView.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RangeFormatter;
import com.tf.calc.doc.edit.RangeContext;
import com.tf.calc.doc.edit.RangeView;
import com.tf.cvcalc.doc.edit.EditRangeChecker;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcPasteTask;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.CommandParams;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

public class MergeUndoEdit extends SheetUndoEdit {
	
    /**
     * One entry per selected range, in selection order; undo walks the array in that order and
     * handles each range in full before the next.
     */
    protected RangeView[] clonedSrcRanges;

    public MergeUndoEdit(CalcEditorActivity calcEditorActivity, String name, CalcSheet sheet, Selection2 selection) {
        super(name, calcEditorActivity, sheet, selection);
        clonedSrcRanges = new RangeView[selection.getRangeCount()];
        for(int i = 0; i < selection.getRangeCount(); i++) {
            clonedSrcRanges[i] = new RangeContext(sheet, selection.getRange(i).copy()); // copy of each selected range
        }
    }

    @Override
    public final void undo() {
        super.undo();

        for(int i = 0; i < clonedSrcRanges.length; i++) {
            CalcSheet sheet = this.sheet;
            // The layout is cleared over the range before the saved copy is pasted into it.
            sheet.layout2.clearRange(clonedSrcRanges[i].getRange());
            EditorBookView editorBookView = getBookView();
            RangeView srcRange = clonedSrcRanges[i];

            // make command params of paste
			CommandParams pasteParams = new CommandParams(false);
			pasteParams.setProperty("bookView", editorBookView);
			pasteParams.setProperty("sheet", sheet);

			// This single-element array feeds the restriction check, the clipboard context and the
			// paste parameters, so the paste source and target are the same cells.
			CellRange[] src_ranges = new CellRange[] { srcRange.getRange().copy() };

            int restriction = EditRangeChecker.checkRanges(sheet, src_ranges);
			// The restriction computed by EditRangeChecker for the source range is carried into
			// the clipboard context, and the saved RangeView is set as its document.
			ClipboardContext clipboardContext = new ClipboardContext(0, restriction);
			clipboardContext.setValue(2130706435, RangeUtil.copyAll(src_ranges));
            clipboardContext.setValue(2130706433, sheet.getWorkbook());
			clipboardContext.setValue(2130706434, sheet);
            clipboardContext.document = srcRange;

            CommandParams commandParams = new CommandParams();
			commandParams.setProperty("sheet", sheet);
			commandParams.setProperty("ranges", RangeUtil.copyAll(src_ranges));
			
            // The paste task gets the activity, this clipboard context and the sheet-and-ranges
            // parameters; pasteParams is filled but not passed to it.
            CalcPasteTask pasteTask = new CalcPasteTask(getActivity(), clipboardContext);
            pasteTask.execute(commandParams);
            // Only the rows spanned by the source range are refreshed, from its start row to its
            // last row.
            sheet.refreshRange(srcRange.getStartRow(), srcRange.getLastRow());

            // Formula cells are written after the paste. formulaRanges[k] is paired with cells[k]
            // by index. Each cell is cloned, so the snapshot object is never placed in the sheet.
            CellRange[] formulaRanges = clonedSrcRanges[i].getFormulaRanges();
			if (formulaRanges != null) {
				try {
					CellValue2[] cells = clonedSrcRanges[i].getCells();
					for (int cellIndex = 0; cellIndex < formulaRanges.length; ++cellIndex) {
						CellValue2 workingCell = (CellValue2) cells[cellIndex].clone();
						sheet.layout2.setCell(formulaRanges[cellIndex], workingCell);
					}
				} catch (Exception e) {
					TFLog.error(Category.CALC, e.getMessage(), e);
				}
			}

            // The view is refreshed once per range, inside the loop.
            refreshView();
        }
    }

    private void refreshView() {
        getActivity().propertyChange(new CVEvent(this.sheet, "selction", null, null));
        restoreView();
    }

    @Override
    public final void redo() {
        super.redo();

        Selection2 sel = selection.duplicate();
        CalcSheet sheet = this.sheet;
        RangeFormatter ranFormatter = sheet.layout2;
        // Only the active cell is tested. The result decides the branch for the whole duplicated
        // selection.
        if (!ranFormatter.hasMergedCells(new CellRange[] { sel.activeCell })) {
            BorderApplier borderApplier = new BorderApplier(sheet);
            borderApplier.setCellFlags(true, 16777216, true, (byte) 0, false, 0, true, true, false, false,
                    false, false, true, (short) 0);
            ranFormatter.applyFormatBatch(sel, borderApplier, true);
        } else {
            BorderApplier borderApplier = new BorderApplier(sheet);
            borderApplier.setCellFlags(false, 0, false, (byte) 0, false, 0, true, false, false, false, false, false, false,
                    (short) 0);
            ranFormatter.clearSelectionFormat(sel, borderApplier);
        }

        getActivity().propertyChange(new CVEvent(this.sheet,"cellData", null, null));

        refreshView();
    }
}
