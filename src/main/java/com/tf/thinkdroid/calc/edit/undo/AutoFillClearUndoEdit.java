package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.RangeContext;
import com.tf.calc.doc.edit.RangeView;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.edit.EditRangeChecker;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcPasteTask;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.CommandParams;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoes an auto-fill clear by pasting the source range back over the cleared area, then restores
 * the selection from before the edit.
 */
public class AutoFillClearUndoEdit extends AbstractUndoableEdit implements SheetScopedEdit {
	
	private BookView bookView;
	private CalcSheet sheet;

	private String title;
	
	private Selection2 redoSelection;
	private Selection2 undoSelection;
	
	private CalcEditorActivity activity;
	
	protected RangeView clonedSrcRange;

	@Override
	public final boolean affectsSheet(CVSheet s) {
		return s == sheet;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void undo() {
		super.undo();

		
		// The source range is selected first so that the paste task targets it.
		sheet.getSelection().setRange(clonedSrcRange.getRange());
		CVSheet calcSheet = sheet;
		BookView bookview = bookView;
		RangeView srcView = clonedSrcRange;
		CommandParams viewParams = new CommandParams(false);
		viewParams.setProperty("bookView", bookview);
		viewParams.setProperty("sheet", calcSheet);
		CellRange[] srcRanges = { srcView.getRange().copy() };
		// The checker's result flag goes into the clipboard context, so the paste runs under the
		// same range rules as a normal copy.
		int flag = EditRangeChecker.checkRanges(sheet, srcRanges);

		final ClipboardContext clipboard = new ClipboardContext(0,
				flag);
		
		// ClipboardContext has a Map of the following values
		// these key names will be used during Paste Command Task execution
		clipboard.setValue(2130706435, RangeUtil.copyAll(srcRanges));
		clipboard.setValue(2130706433, calcSheet.getWorkbook());
		clipboard.setValue(2130706434, calcSheet);
		// The source is a RangeView taken at construction time, so the paste writes back the cell
		// content captured then, not the current content.
		clipboard.document = srcView;

		CommandParams cParam_excute = new CommandParams();
		cParam_excute.setProperty("sheet", calcSheet);
		// The ranges are copied again so that the paste task and the clipboard hold separate
		// arrays.
		cParam_excute.setProperty("ranges", RangeUtil.copyAll(srcRanges));
		
		CalcPasteTask task = new CalcPasteTask(activity, clipboard);
		task.execute(cParam_excute);
		
		// A duplicate is applied so that the stored undo selection is not changed by later
		// selection edits.
		sheet.setActiveSelection(undoSelection.duplicate());
		
		// The content is refreshed only when the undo target reports itself dirty.
		if (activity.getEditorBookView().dirtyLayout) {
			activity.refreshSheetView();
		}
	}
	
	@Override
	public final void redo() {
		super.redo();
		// The source range is restored as the selection before the redo selection is applied over
		// it.
		sheet.setActiveSelection(new Selection2(CoordinateUtil.getSheetLimits(sheet), clonedSrcRange.getRange()));
		sheet.setActiveSelection(redoSelection.duplicate());
	
		CVMutableEvent event = CVMutableEvent.create(sheet, "cellContent", null, redoSelection);
		activity.propertyChange(event);
		
		if (activity.getEditorBookView().dirtyLayout) {
			activity.refreshSheetView();
		}
	}
	/**
	 * Arguments constructor. Create new undable edit will be used in clearing the selection content in a specific sheet
	 * 
	 * @param editor - the activity that contains this edit
	 * @param title - the edit's title
	 * @param bookView - the activity's bookview
	 * @param sheet - the sheet whose content is cleared
	 * @param redoSelection - the redo selection
	 * @param undoSelection - the undo selection
	 * @param srcRange - the source range
	 */
	public AutoFillClearUndoEdit(CalcEditorActivity editor, String title, BookView bookView, CalcSheet sheet, Selection2 redoSelection, Selection2 undoSelection, CellRange srcRange) {
		super();

		this.activity = editor;
		this.title = title;
		this.bookView = bookView;
		this.sheet = sheet;
		this.redoSelection = redoSelection;
		this.undoSelection = undoSelection;
		// The source range is wrapped in a RangeContext once, here, so undo always pastes this
		// captured content.
		this.clonedSrcRange = new RangeContext(sheet, srcRange);
	}
}
