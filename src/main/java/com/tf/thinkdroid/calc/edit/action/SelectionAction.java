/*
 * Handles range selection for the selection-mode command. Editable views use the inherited
 * reference-input behaviour, and read-only views just move the sheet selection and scroll to it.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.action.ReferenceInputAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.TFActivity;

public final class SelectionAction extends ReferenceInputAction {

	public SelectionAction(TFActivity targetActivity, int actionId) {
		super(targetActivity, R.id.MID_Mode_Selection);
	}

	@Override
	public final void selectRange(CellRange r) {
		BookView baseBookView = ((CalcEditorActivity) getActivity()).getBookView();
		if (baseBookView.isEditable()) {
			super.selectRange(r);
		} else {
			// Read-only path: updates the active sheet's selection directly, then scrolls so the
			// range's top-left cell is visible.
			CVSheet sheet = baseBookView.getActiveSheet();
			Selection2 sel = sheet.getSelection();
			MoveSelectionAction.selectRange(sheet, sel, r);
			baseBookView.revealCell(r.startRow, r.startCol, true);
		}
	}
}
