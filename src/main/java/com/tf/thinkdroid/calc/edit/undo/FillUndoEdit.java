package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.RangeContext;
import com.tf.calc.doc.edit.RangeView;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.edit.EditRangeChecker;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcPasteTask;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.CommandParams;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Allow users to undo Auto Fill changes.
 */
public class FillUndoEdit extends AbstractUndoableEdit implements SheetScopedEdit {
	private CalcEditorActivity activity;
	private String title;
	private CalcSheet sheet;
	private Selection2 srcSelection, targetSelection;
	protected RangeView[] clonedSrcRange;
	private RangeView[] clonedTargetRange;
	private boolean isTargetSelect;
	
	/** old {@link CommentList} for undo */
	public CommentList undoHlinkMgr;
	/** new {@link CommentList} for redo */
	public CommentList redoHlinkMgr;
	
	/**
	 * Create a wrapping undo/redo operation for Auto Fill.
	 * 
	 * @param activity The current {@link CalcEditorActivity}.
	 * @param title The title of the change.
	 * @param sheet The sheet the fill was made on.
	 * @param srcSelection Current {@link Selection2}.
	 * @param targetSelection Current target {@link Selection2}.
	 * @param selectTarget Not used; the target selection is always selected on redo.
	 */
	public FillUndoEdit(CalcEditorActivity activity, String title, CalcSheet sheet, 
			Selection2 srcSelection, Selection2 targetSelection, boolean selectTarget) {
		
		this.activity = activity;
		this.title = title;
		this.sheet = sheet;
		this.srcSelection = srcSelection;
		this.targetSelection = targetSelection;
		// The selectTarget argument is ignored, so redo always selects the target.
		this.isTargetSelect = true;
		
		// The array is sized by the target range count while the loop runs over the source range
		// count, so the two counts are expected to be equal.
		clonedSrcRange = new RangeContext[targetSelection.getRangeCount()];
		
		for (int i = 0; i < srcSelection.getRangeCount(); i++) {
			// Every target range is compared with the active source range, not with the source
			// range at the same index.
			CellRange r1 = srcSelection.getActiveRange();
			CellRange r2 = targetSelection.getRangeAt(i);

			// the part of the target range that lies outside the active source range
			CellRange range = new CellRange();
			range.intersectWith(r1, r2);

			// If the overlap spans the target's full rows, the filled part is the columns beside
			// it; for example, with target columns 2 to 9 and overlap columns 2 to 4, the filled
			// part is columns 5 to 9. Otherwise the filled part is the rows above or below the
			// overlap.
			if (range.startRow == r2.startRow && range.endRow == r2.endRow) {
				if (range.startCol == r2.startCol)
					range.setColumns(range.endCol + 1, r2.endCol);
				else
					range.setColumns(r2.startCol, range.startCol - 1);
				
			} else if (range.startRow == r2.startRow)
				range.setRows(range.endRow + 1, r2.endRow);
			else
				range.setRows(r2.startRow, range.startRow - 1);

			// The filled area is captured at construction time, before the fill happens, so undo
			// restores the values from before the fill.
			clonedSrcRange[i] = new RangeContext(sheet, range);
		}
	}
	
    /**
     * Performs the undo operation to return the change.
     */
	@Override
    public final void undo() {
		super.undo();
		// On the first undo, the filled content is captured before it is overwritten, and redo
		// later pastes this snapshot back. Redo therefore relies on undo having run first.
		if (clonedTargetRange == null) {
			clonedTargetRange = new RangeContext[clonedSrcRange.length];
			
			for (int i = 0; i < clonedTargetRange.length; i++)
				clonedTargetRange[i] = new RangeContext(sheet, clonedSrcRange[i].getRange());
		}
		
		for (int i = 0; i < clonedSrcRange.length; i++)
			applyClonedRange(sheet, clonedSrcRange[i]);
		
		// Reset selection areas.
		sheet.setSelection(srcSelection.duplicate());
		if (activity.getBookView().autoFillMode)
			activity.refreshSheetView();
		
		if ( undoHlinkMgr != null )
			sheet.commentList = undoHlinkMgr.copy();
	}

	/**
	 * Re-performs the redo operation to return the change.
	 */
	@Override
	public final void redo() {
		super.redo();
		for (int i = 0; i < clonedTargetRange.length; i++) 
			applyClonedRange(sheet, clonedTargetRange[i]);
		
		EditorBookView bv = activity.getBookView();
		if (isTargetSelect) {
			sheet.setSelection(targetSelection.duplicate());
			if (bv.autoFillMode)
				activity.refreshSheetView();
		} else {
			sheet.setSelection(srcSelection.duplicate());
			if (bv.autoFillMode)
				activity.refreshSheetView();
		}
		
		if ( redoHlinkMgr != null )
			sheet.commentList = redoHlinkMgr.copy();
	}
	
	private void applyClonedRange(CVSheet sheet, RangeView range) {
		CellRange[] fromRanges = new CellRange[] { range.getRange().copy() };
		// The paste type is worked out from the ranges being restored, each of which is copied so
		// the saved view is not changed.
		int pasteType	= EditRangeChecker.checkRanges(sheet, fromRanges);
		
		ClipboardContext ctx = new ClipboardContext(
				0,
				pasteType						
		);
		ctx.setValue(2130706435, RangeUtil.copyAll(fromRanges));
		ctx.setValue(2130706433, sheet.getWorkbook());
		ctx.setValue(2130706434, sheet);
		// The saved range view is the clipboard document, so the paste writes its contents back to
		// the same cells.
		ctx.document = range;
		
		final CommandParams params = new CommandParams();
		params.setProperty("sheet", sheet);
		params.setProperty("ranges", RangeUtil.copyAll(fromRanges));
		params.setProperty("fill", Boolean.TRUE);
		final CalcPasteTask pt = new CalcPasteTask(activity, ctx);
		pt.execute(params);
	}
	
	/**
	 * Checks to see if this is a sheet scoped edit.
	 * @param sheet The target sheet.
	 * @return True if this belongs to the sheet. False otherwise.
	 */
	@Override
	public final boolean affectsSheet(CVSheet sheet) {
		return sheet == this.sheet;
	}
}
