package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.Book;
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
		// An Integer extra names a sheet from the sheet list; without one the active sheet is
		// unhidden through the book instead.
		Object selectedSheetIndex = getExtraSelected(extras);
		
		CalcEditorActivity activity = (CalcEditorActivity) getActivity();
		Book book = activity.getEditorBookView().getBook();
		
		if (selectedSheetIndex instanceof Integer) {
			int index = (Integer) selectedSheetIndex;
			CVSheet sheet = book.getSheet(index);
			// The selected sheet is unhidden by setting its state to 16 directly rather than
			// through book.unhideSheet.
			sheet.setState((byte) 16);
			
			int activeSheetIndex = book.getActiveSheetIndex();
			if (index == activeSheetIndex) {
				sheet.setSelectedSheetTab(true);
			}
			// Moves the leftmost visible tab back so the unhidden sheet is not scrolled out of the
			// tab strip.
			if (index < book.getLeftmostSheet()) {
				book.setLeftmostSheet(index);
			}
		} else {
			book.unhideSheet(book.getActiveSheetIndex());
		}
		// Runs the caller's callback, such as the sheet list refresh, before the change event is
		// fired.
		runCallback(extras);
		
		fireEvent(book, "sheetListModified", null, null);
	}
}
