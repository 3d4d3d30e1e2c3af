/*
 * Prepares a format copy by storing the active sheet's selected ranges, workbook and sheet in a
 * ClipboardContext, built with 2 as its first argument, and placing it in ClipboardHolder.
 * isEnabled allows this only when at most one range is selected, and doIt checks it before doing
 * anything. The editor's copy state is cleared before the new context is stored. The editor's
 * actions and the controller at index 34 are refreshed afterwards.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.edit.EditRangeChecker;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardHolder;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Implementation of the Copy Format action
 * 
 * 
 */
public final class CopyFormatAction extends EditorControlPanel {

	@Override
	protected final void doIt(ActionParams params) {
		if (!isEnabled())
			return;

		CalcEditorActivity editor = getEditor();
		// clearCopyState runs before ClipboardHolder.instance is overwritten below.
		editor.clearCopyState();

		CalcWorkbook workbook = (CalcWorkbook) editor.getDocument();
		CalcSheet sheet = (CalcSheet) workbook.getActiveSheet();
		Selection2 selection2 = sheet.getSelection();
		CellRange[] ranges = selection2.getRanges();
		int enabledDrawingOperation = EditRangeChecker.checkRanges(sheet, ranges);
		ClipboardContext ctx = new ClipboardContext(2, enabledDrawingOperation);

		ctx.setValue(2130706435, RangeUtil.copyAll(ranges));
		ctx.setValue(2130706433, workbook);
		ctx.setValue(2130706434, sheet);
		ClipboardHolder.instance = ctx;

		editor.refreshActions();
		// Both refreshes happen after ClipboardHolder already holds the new context.
		editor.getActionController2().getController(34).refresh();
	}

	/**
	 * constructor
	 * 
	 * @param context the context
	 */
	public CopyFormatAction(TFActivity context, int actionMode) {
		super(context, R.id.actionCOPY_FORMAT);
	}

	/**
     * Returns whether the object is enabled.
     *
     */
	@Override
	public final boolean isEnabled() {
		CalcEditorActivity editor = getEditor();
        Selection2 selection = editor.getDocument().getActiveSheet().getSelection();

        // Copying & Pasting with multiple selected ranges is not permitted.
		CellRange[] ranges = selection.getRanges();
		// For example, one range gives true and two ranges give false; an empty range array also
		// gives true.
		return ranges.length <= 1;
	}
}
