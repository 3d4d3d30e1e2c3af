/*
 * Deletes the sheet chosen by an Integer extra, or the active sheet when there is none. If at most
 * one sheet is visible, it only shows a warning toast. On success it runs the callback, fires
 * sheetListModified and shows a toast naming the deleted sheet.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorLabeledAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public class DeleteSheet extends CalcEditorLabeledAction {

	public DeleteSheet(TFActivity activity, int actionID, int menuString) {
		super(activity, actionID, menuString);
	}

	@Override
	protected void doIt(Extras extras) {
		CalcEditorActivity activity = getActivity();
		EditorBookView calcView = activity.getEditorBookView();
		CalcWorkbook book = calcView.getBook2();
		int sheetCount = book.getVisibleSheetCount();
		
		if (sheetCount <= 1) {
			activity.showToastMessage(activity.getString(R.string.calc_msg_need_visible_sheet));
		} else {
			int index = book.getActiveSheetIndex();
			Object obj = getExtraSelected(extras);
			if (obj instanceof Integer) {
				index = (Integer) obj;
			}
			
			// Called before doDeleteSheet, while getSheet(index) still returns the sheet being
			// removed.
			activity.getActiveUndoManager().discardEditSource(book.getSheet(index));
			String sheetName = delegator.doDeleteSheet(index);
			runCallback(extras);
			fireEvent(book, "sheetListModified", null, null);
			activity.showToastMessage(activity.getString(R.string.calc_msg_sheet_deleted, sheetName));
		}
	}
}
