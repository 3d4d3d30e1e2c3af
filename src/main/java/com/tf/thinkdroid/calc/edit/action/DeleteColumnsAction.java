/*
 * Targets the sheet shown in the book view and runs a whole-row deletion through the inherited
 * execute, with adjustPanes pulling a frozen row split back by the deleted rows that lay above it.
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
DeleteColumnsAction extends InsDelAction {
	
	public
	DeleteColumnsAction(TFActivity activity, int type) {
		super(activity, 2131493470);
	}

	/**
	 * This adjusts the row split. With mode 4 this action deletes whole rows despite its name.
	 */
	@Override
	protected final void
	adjustPanes(Selection2 selection) {

		int t = workbook.rowSplit;
		int len = 0;
		
		if (t > 0) {
			for (int i = 0; i < selection.getRangeCount(); i++) {
				CellRange range = selection.getRange(i);
				// Only rows above the split count. For example, with split 4 and rows 2 to 6
				// deleted, len is 4 - 2 = 2, so the split becomes 2.
				if (range.row1 < t) {
					if (range.row2 < t)
						len += range.getRowCount();
					else
						len += (t - range.row1);
				}
			}
			
			if (len > 0) {
				t = t - len;
				// Deleting every row above the split would give 0, so it is kept at 1.
				if (t == 0)
					t = 1;
				workbook.setRowSplit(t);
				workbook.setTopRow(t);
			}
		}
	}

	@Override
	protected final void
	doIt(ActionParams e) {

		EditorBookView bookView = getEditor().getBookView();
		CalcSheet sheet = bookView.getSheet();

		// Sheet and mode are set before execute because the inherited deletion steps switch on
		// mode.
		setTargetSheet(sheet);
		setMode((byte) 4);

		try {
			execute();
		} catch (CircularRefException e1) {
		}
	}

}
