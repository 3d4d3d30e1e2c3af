/*
 * Unhides a sheet: an Integer in the extras picks its index, and any other value falls back to the
 * active sheet. After an index-based unhide the sheet is marked when it is active, and the
 * leftmost visible tab moves to it when it lies further left. Any callback in the extras then
 * runs, followed by a "sheetListModified" event.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorLabeledAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class UnhideSheet extends CalcEditorLabeledAction {

	public UnhideSheet(TFActivity activity, int actionID, int strId) {
		super(activity, actionID, strId);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		Object selectedSheetIndex = getExtraSelected(extras);
		
		CalcEditorActivity activity = getActivity();
		CalcWorkbook book = activity.getEditorBookView().getBook2();
		
		if (selectedSheetIndex instanceof Integer) {
			int index = (Integer) selectedSheetIndex;
			CVSheet sheet = book.getSheet2(index);
			book.unhideSheet(index);
			
			int activeSheetIndex = book.getActiveSheetIndex();
			if (index == activeSheetIndex) {
				sheet.setMarked(true);
			}
			// Unhiding sheet 0 while the leftmost tab is sheet 2 sets the leftmost sheet to 0 so
			// the restored tab can be seen.
			if (index < book.getLeftmostSheet()) {
				book.setLeftmostSheet(index);
			}
		} else {
			book.unhideSheet(book.getActiveSheetIndex());
		}
		// Runs before the event is fired, so the callback sees the unhidden sheet before listeners
		// are told.
		runCallback(extras);
		
		fireEvent(book, "sheetListModified", null, null);
	}
}
