/*
 * Runs the InsDelAction deletion with a fixed mode 5 on the book view's current sheet;
 * InsDelAction.insertCell handles mode 5 with deleteColumns. It also pulls the column split back
 * by the deleted columns that lie left of it.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class
DeleteRowsAction extends InsDelAction {

	public
	DeleteRowsAction(TFActivity activity, int type) {

		super(activity, 2131493471);
	}

	@Override
	protected final void
	adjustPanes(Selection2 selection) {

		int t = workbook.columnSplit;
		int len = 0;
			
		if (t > 0) {
			for (int i = 0; i < selection.getRangeCount(); i++) {
				CellRange range = selection.getRange(i);
				// A range wholly left of the split adds its column count. A range crossing the
				// split adds only columnSplit minus col1.
				if (range.col1 < t) {
					if (range.col2 < t)
						len += range.getColumnCount();
					else
						len += (t - range.col1);
				}
			}
			
			if (len > 0) {
				t = t - len;
				if (t == 0)
					t = 1;
				workbook.setColumnSplit(t);
				workbook.setLeftColumn(t);
			}
		}
	}

	@Override
	protected final void
	doIt(ActionParams e) {

		EditorBookView bookView = getEditor().getBookView();
		CalcSheet sheet = bookView.getSheet();

		setTargetSheet(sheet);
		setMode((byte) 5);

		try {
			// A CircularRefException from execute is caught and dropped, so doIt returns normally.
			execute();
		} catch (CircularRefException e1) {
		}
	}

}
