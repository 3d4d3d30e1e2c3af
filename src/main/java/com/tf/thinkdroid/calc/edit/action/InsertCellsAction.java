/*
 * Inserts cells at the current selection after the user picks how: shift right, shift down, entire
 * rows or entire columns. doIt shows a list dialog with this object as its click listener. onClick
 * maps the chosen index to a direction code, points the inherited insert logic at the shown sheet,
 * and runs execute. After rows or columns are inserted, afterInsert moves the inherited target
 * past them.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * EditorControlPanel for 'Insert/Cell' action
 */

public final class InsertCellsAction extends InsertDeleteAction implements DialogInterface.OnClickListener {
	public InsertCellsAction(TFActivity activity, int style) {
		super(activity, com.tf.thinkdroid.calc.R.xml.ce_edit_item_insert_cells);
    }

    @Override
    protected void doIt(ActionParams s) {
    	final Activity activity = getEditor();

    	// Let the user choose how the cells are inserted.
    	final Resources res = activity.getResources();

    	// The item order matters, because onClick maps each dialog index to a direction code.
    	String[] items = {
    		res.getString(com.tf.thinkdroid.calc.R.string.Common_Editor_InsertCells_Right), 
    		res.getString(com.tf.thinkdroid.calc.R.string.Common_Editor_InsertCells_Down),
    		res.getString(com.tf.thinkdroid.calc.R.string.Common_Editor_InsertCells_InsertEntireRow), 
    		res.getString(com.tf.thinkdroid.calc.R.string.Common_Editor_InsertCells_InsertEntireColumn) };

    	AlertDialog.Builder dlg = new AlertDialog.Builder(activity);

    	dlg.setTitle(com.tf.thinkdroid.calc.R.string.Common_Editor_InsertCells_Insert_Cells);
    	dlg.setItems(items, this);

    	final AlertDialog alert = dlg.create();

    	alert.show();
	}

	/*
	 * @see com.tf.thinkdroid.calc.edit.action.InsertDeleteAction#afterInsert(com.tf.spreadsheet.doc.Selection2)
	 * 
	 * Moves the target past the selected ranges that start before it.
	 */
	@Override
	protected void afterInsert(Selection2 sel) {
		// Mode 0 shifts the target row and mode 1 the target column; other modes leave it alone.
		// For example, with target row 5 and selected ranges of 3 rows starting at row 2 and 1 row
		// starting at row 7, only the first counts, so the target moves to row 8. A target at row
		// or column 0 never moves.
		switch (mode) {
	    case 0: // entire rows
			if(target.y > 0) {
				int start = target.y;
				int mergedCnt = 0;
				for(int i = 0; i < sel.count(); i++ ) {
					CellRange r = sel.getRange(i);
					if (r.startRow < start) {
						mergedCnt += r.getRowCount();
					}
				}
				if (mergedCnt > 0) {
					target.setRowIndex(start + mergedCnt);
					target.setRowLimit(start + mergedCnt);
				}
			}
			break;
		case 1: // entire columns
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
			break;
	    }
	}
	
	public final void onClick(final DialogInterface dialog, final int which) {
		byte dir;
		// Right maps to 3, Down to 2, entire row to 0, and entire column or any other index to 1;
		// afterInsert reads 0 and 1 as row and column insertion.
		switch (which) {
		case 0:
			dir = 3;
			break;
		case 1:
			dir = 2;
			break;
		case 2:
			dir = 0;
			break;
		default:
			dir = 1;
			break;
		}

		// Set the editing sheet as the target sheet.
		setSheet(getEditor().getEditorBookView().getSheet());
		setMode(dir);
		try {
			execute();
		} catch (final RuntimeException ex) {
			CalcLog.error("unexpected exception", ex);
		} catch (final CircularRefException ex) {
			CalcLog.error("circular exception", ex);
		} finally {
			dialog.dismiss();
		}
	}
}
