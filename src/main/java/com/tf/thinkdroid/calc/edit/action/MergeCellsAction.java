/*
 * Merges, unmerges or rewraps the current selection of the editor's sheet and records the change
 * through a MergeUndoEdit on the book view. doIt picks the case from the selection. A single cell
 * has its own format flags reapplied. A range holding merges is unmerged. An unmerged range is
 * merged directly or, when overlapping cells are reported, only after a Yes/No dialog. For the
 * dialog path, showMergeConfirm stores the sheet, selection, formatter, ranges and undo edit in
 * fields, and onClick reads and then clears them. A confirm therefore depends on the doIt that
 * opened it.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RangeFormatter;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.MergeUndoEdit;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Action for merging cells
 */
public final class MergeCellsAction extends EditorControlPanel implements DialogInterface.OnClickListener{
	
    /**
     * Pending state handed from showMergeConfirm to onClick; null outside that window.
     */
    private MergeUndoEdit mergeEdit;
	private transient CalcSheet book;
	private transient RangeFormatter calcDoc;
	private transient Selection2 sheet;
	private transient CellRange[] targetRanges;
	
	/**
	 * Implementation of listener for merging cells with data
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CalcEditorActivity activity = getEditor();
		EditorBookView bv = activity.getBookView();
		
		// The stored selection is checked again on confirm; if it is not free, a toast is shown
		// and the book view's redo runs instead of a merge.
		if (!RangeFormatter.isSelectionFree(book, sheet)) {
			String msg = activity.getString(R.string.lbl_cannot_merge);
			activity.showToast(msg, false);
			bv.redo();
		} else {
			try {
				mergeCellsChecked(book, sheet, calcDoc, targetRanges);
				if (mergeEdit != null) {
					bv.addEdit(mergeEdit);
				}
				bv.undo();
				refreshEditor();
			} finally {
				// The fields are cleared in finally, so even a throwing merge leaves no stale
				// state for a later click.
				book = null;
				calcDoc = null;
				sheet = null;
				targetRanges = null;
				mergeEdit = null;
			}
			firePropertyChange(book, 
					"merge",
					null, 
					null);
			activity.refreshActionBar();
		}
	}

	@Override
	protected final void doIt(ActionParams params) {

		CalcEditorActivity activity = getEditor();
		EditorBookView bv = activity.getEditorBookView();
		
		//prepare main objects
		CalcSheet calcSheet = bv.getSheet();
		Selection2 selection = calcSheet.getSelection();
		RangeFormatter calcDoc = calcSheet.layout2;
		MergedCells mc = calcSheet.mergedCells;

		// History is cleared before the new MergeUndoEdit is built from a duplicate of the current
		// selection.
		bv.clearUndoHistory();
		
		//prepare undo edit for 'merge'
		MergeUndoEdit mergeEdit = new MergeUndoEdit(activity, "merge", calcSheet, selection.duplicate());
		
		//select all if merge crossed
		if(mc.anyMatch(calcSheet) && selection.containsItem(calcSheet)
			|| mc.anyIn(calcSheet) && selection.intersects(calcSheet)){
			// When the merge checks in the condition hold, the selection becomes the whole sheet,
			// from row and column 0 to the sheet limits.
			selection.setCellsAndReset(true, 0, true, 0, true, calcSheet.getSheetLimits().getMaxRow(),
				true, calcSheet.getSheetLimits().getMaxColumn());
		}
		
		CellRange[] ranges = selection.getRanges();
		
		// Computed after any reset, so it reflects the ranges actually being merged.
		boolean hasMerged = calcDoc.hasMergedCells(ranges);
	
		if (selection.isSingleCellSelected()) {
			//'merge' single cell => 'Alignment wrap' cell
			CellFormat cellFormat = calcSheet.getCellFormat(selection.getActiveRow(), selection.getActiveCol());
			BorderApplier ba = new BorderApplier(calcSheet);
			// Reapplies the active cell's own flag bits masked with 0x780000, its wrap setting and
			// its rotation to the selection.
			ba.setCellFlags(true, 16777216, true, (byte) 0, false, cellFormat.flags & 0x780000, 
							true, false, cellFormat.isWrapText(), true, false, false, true, cellFormat.getRotation());

			ba.applyFromSource(selection);
		} else if (selection.isOnlyRange(calcSheet)) {
			// If the range already has merges, it is unmerged instead of merged.
			if (hasMerged)
				applyCellMerge(calcSheet, selection, calcDoc);
			else {
				// Overlapping cells need confirmation; the return skips recording here because
				// onClick records the edit.
				if (calcDoc.hasOverlappingCells(ranges)) {
					showMergeConfirm(calcSheet, calcDoc, selection, ranges, mergeEdit);
					return;
				} else {
					mergeCellsChecked(calcSheet, selection, calcDoc, ranges);
				}
			}
		} else if (selection.getRangeCount() > 1) {
			// With several ranges, only unmerging happens; with no merges nothing changes, but the
			// edit is still added below.
			if (calcDoc.hasMergedCells(ranges)) {
				applyCellMerge(calcSheet, selection, calcDoc);
			}
		} else {
			if (hasMerged) {
				applyCellMerge(calcSheet, selection, calcDoc);
				// Restores the original ranges after the format is applied, before shape bounds
				// are adjusted.
				selection.setRanges(ranges);
				
				AutoFillHelper.applyShapeBounds(bv, calcSheet, ranges);
			} else {
				if (calcDoc.hasOverlappingCells(ranges)) {
					showMergeConfirm(calcSheet, calcDoc, selection, ranges, mergeEdit);
					return;
				} else {
					// A selection that is not free is refused with a toast and a redo call, and
					// nothing is recorded.
					if(RangeFormatter.isSelectionFree(calcSheet, selection)){
						mergeCellsChecked(calcSheet, selection, calcDoc, ranges);
					}else{
						String msg = activity.getString(R.string.lbl_cannot_merge);
						activity.showToast(msg, false);
						bv.redo();
						return ;
					}
					
					AutoFillHelper.applyShapeBounds(bv, calcSheet, ranges);
				}
			}
		}
		
		// Every path that reaches here records the same MergeUndoEdit, then calls the book view's
		// undo.
		bv.addEdit(mergeEdit);
		bv.undo();
	
		refreshEditor();
		
		firePropertyChange(calcSheet, 
				"merge",
				null, 
				null);
		activity.refreshActionBar();
		
		activity.getPresenter().updateActionBarState();		
	}
	
	/**
	 * Asks for confirmation before merging; the merge itself runs in {@link #onClick}.
	 */
	private void showMergeConfirm(final CalcSheet book, final RangeFormatter calcDoc,
			final Selection2 sheet, final CellRange[] targetRanges, final MergeUndoEdit mergeEdit) {
	    
	    // These fields carry the arguments to onClick, which is registered below as the Yes
	    // handler.
	    this.book = book;
	    this.calcDoc = calcDoc;
	    this.sheet = sheet;
	    this.targetRanges = targetRanges;
	    this.mergeEdit = mergeEdit;
			
		AlertDialog confirmDialog = new AlertDialog.Builder(getEditor())
		.setTitle(R.string.lbl_merge_cells)
		.setMessage(R.string.lbl_yesno_mergemsg_alot)
		.setPositiveButton(R.string.jbe_dim_Yes, this)
		.setNegativeButton(R.string.jbe_dim_No, new DialogInterface.OnClickListener() {
			// "No" only calls redo and leaves the stored fields in place until the next confirm.
			public final void onClick(DialogInterface dialog, int which) {
				EditorBookView bv = getEditor().getEditorBookView();
				bv.redo();
			}
		}).create();
		confirmDialog.show();
	}
	
    /*
     * Applies cell flags without the merge setting to the selection
     */
	private static void applyCellMerge(CalcSheet book, Selection2 sheet,
			RangeFormatter calcDoc) {
		// The same flag setter as a merge, but with the second argument 0 and its switch false,
		// and the merge-related switches off.
		BorderApplier ba = new BorderApplier(book);
		ba.setCellFlags(true, 0, false, (byte) 0, false, 0, 
				true, false, false, false, false, false, false, (short) 0);
		calcDoc.applySelectionFormat(sheet, ba);
	}
	
	/*
     * Merges the selection and restores the target ranges
     */
	private static void mergeCellsChecked(CalcSheet book, Selection2 sheet,
			RangeFormatter calcDoc, CellRange[] targetRanges) {
		BorderApplier ba = new BorderApplier(book);
		// Flags differ from applyCellMerge mainly in value 16777216 with its switch on, and the
		// eighth and thirteenth switches set.
		ba.setCellFlags(true, 16777216, true, (byte) 0, false, 0, 
			true, true, false, false, false, false, true, (short) 0);
		
		try {
			// Any exception is swallowed, and the target ranges are then not restored.
			calcDoc.applyFormatBatch(sheet, ba, true);
			sheet.setRanges(targetRanges);
		} catch (Exception e) {
			// a failed merge is ignored
		}
	}
	
	/**
	 * To a customized Action
	 * @param editor  The parent of the confirmation dialog
	 * @param actionID Not used
	 * @param c The holder of the controllers for this Action
	 */
	public MergeCellsAction(TFActivity editor, int actionID, ControllerHolder c) {
		// Only controller 28 is attached.
		super(editor, R.id.action_merge_cells,
		    new ActionController[] {c.getController(28)});
	}
}
