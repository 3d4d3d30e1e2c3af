/*
 * Inserts entire columns at the selection on the shown sheet with mode 1, then shifts the
 * inherited target column right by the width of every selected range that starts before it.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * EditorControlPanel for inserting entire columns
 */

public final class InsertColumnsAction extends InsertDeleteAction
{
   public InsertColumnsAction(TFActivity activity, int style)
   {
      super(activity, com.tf.thinkdroid.calc.R.xml.ce_edit_item_insert_columns);
   }
   
   @Override
   protected void doIt(ActionParams s)
   {
   	
   	setSheet(getEditor().getEditorBookView().getSheet());
   	setMode((byte) 1);
   	try
   	{
   		// A CircularRefException from execute is caught here with no further handling.
   		execute();
   	}
   	catch (CircularRefException e)
   	{
   	}
   }

   /*
	 * @see com.tf.thinkdroid.calc.edit.action.InsertDeleteAction#afterInsert(com.tf.spreadsheet.doc.Selection2)
	 * 
	 * Moves the target past the selected ranges that start before it.
	 */
	@Override
	protected void afterInsert(Selection2 sel) {
		// For example, target column 4 with a 2-column range starting at column 1 moves to column
		// 6; a target at column 0 never moves.
		if (target.x > 0) {
			int start = target.x;
			int mergedCnt = 0;
			for (int i = 0; i < sel.count(); i++) {
				CellRange r = sel.getRange(i);
				if (r.startCol < start)
					mergedCnt += r.getColumnCount();
			}
			if (mergedCnt > 0) {
				target.setColumnIndex(start + mergedCnt);
				target.setColumnLimit(start + mergedCnt);
			}
		}
	}
}
