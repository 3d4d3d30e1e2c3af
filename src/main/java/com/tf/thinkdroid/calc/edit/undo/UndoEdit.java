package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public class UndoEdit extends SheetUndoEdit implements SheetScopedEdit
{
	/**
	 * Returns the start row of the first selected range.
	 */
	protected final int getStartIndex() {
		CellRange range = selection.getRangeAt(0);
		return range.startRow;
	}

	/**
	 * Returns the start column of the first selected range.
	 */
	protected final int getEndIndex() {
		CellRange range = selection.getRangeAt(0);
		return range.startCol;
	}
	
	public UndoEdit(CalcEditorActivity activity, CalcSheet sheet, int row, int col) {
		// Selection is a single cell at row, col.
		super("", activity, sheet, new Selection2(row, col));
	}
}
