/*
 * Duplicates a sheet through the delegator, then runs the caller's callback, fires
 * sheetListModified on the book, and shows a toast naming the sheet the delegator returns.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorLabeledAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class CopySheet extends CalcEditorLabeledAction {

	public CopySheet(TFActivity activity, int actionID, int menuString) {
		super(activity, actionID, menuString);
	}

	@Override
	protected void doIt(Extras extras) {
		CalcEditorActivity activity = getActivity();
		CalcWorkbook book = activity.getCalcBook();
		Object obj = getExtraSelected(extras);

		int index = -1;
		// Without an Integer selection extra, the delegator receives -1.
		if (obj instanceof Integer) {
			index = (Integer) obj;
		}

		String sheetName = delegator.doCopySheet(index);
		runCallback(extras);
		fireEvent(book, "sheetListModified", null, null);
		activity.showToastMessage(activity.getString(R.string.calc_msg_sheet_copied, sheetName));
	}
}
