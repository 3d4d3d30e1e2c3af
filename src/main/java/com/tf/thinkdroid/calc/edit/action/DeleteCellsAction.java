/*
 * Asks the user how to delete cells, then runs the InsDelAction deletion in the chosen mode. doIt
 * shows a four-item list dialog with this object as its click listener. onClick maps the picked
 * item to a mode, targets the book view's current sheet and calls execute. adjustPanes pulls a row
 * or column split back after whole rows or columns are deleted.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class
DeleteCellsAction extends InsDelAction implements DialogInterface.OnClickListener {

	public
	DeleteCellsAction(TFActivity activity, int type) {
	    super(activity, 2131493469);
    }

	@Override
	protected final void
	doIt(ActionParams e) {

	    final Activity activity = getEditor();
		Resources r = activity.getResources();

		// Item order matters: onClick maps positions 0 to 3 of this array to modes 7, 6, 4 and 5,
		// so reordering the strings changes which deletion each label runs.
		final String[] options = {r.getString(R.string.insDel_shiftLeft),
				r.getString(R.string.insDel_shiftUp),
				r.getString(R.string.insDel_entireRow),
				r.getString(R.string.insDel_entireColumn)};

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(R.string.delete);
		// With this as the listener, a tap reaches onClick with the item's position as which.
		builder.setItems(options, this);

		AlertDialog alert = builder.create();

		alert.show();

	}

	// 삭제된 행/열 수만큼 분할 위치를 앞으로 당긴다.
	@Override
	protected final void
	adjustPanes(Selection2 selection) {

		int t;

		// Only modes 4 and 5 move a split. Modes 6 and 7 have no case here, so the panes stay as
		// they are.
		switch (mode) {
		    case 4:
			    t = workbook.rowSplit;

			    if (t > 0) {
    				int len = 0;

    				for (int i = 0; i < selection.getRangeCount(); i++) {
    					CellRange range = selection.getRange(i);

    					// Only rows above the split count. Example: rowSplit 5, with selected
    					// ranges rows 1–2 and rows 4–8. The first lies wholly above and adds its
    					// row count. The second crosses the split and adds 5 - 4 = 1.
    					if (range.row1 < t) {
    						if (range.row2 < t)
    							len += range.getRowCount();
    						else
    							len += (t - range.row1);
    					}
    				}

    				if (len > 0) {
    					t = t - len;
    					// A split that would drop to 0 is kept at 1, and the top row is set to the
    					// new split value.
    					if (t == 0)
    						t = 1;
                        workbook.setRowSplit(t);
                        workbook.setTopRow(t);
    				}
			    }

			    break;

		    case 5:
			    t = workbook.columnSplit;

                if (t > 0) {
                    int len = 0;

                    for (int i = 0; i < selection.getRangeCount(); i++) {
                        CellRange range = selection.getRange(i);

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
                break;
		}
	}

	@Override
	public final void
	onClick(DialogInterface dialog, int which) {

		// The default of 5 applies when which is outside 0 to 3. The cases follow the option order
		// built in doIt.
		int insDelMode = 5;
		switch (which) {
			case 0 :
				insDelMode = 7;
				break;
			case 1 :
				insDelMode = 6;
				break;
			case 2 :
				insDelMode = 4;
				break;

			case 3 :
				insDelMode = 5;
				break;

		}

		EditorBookView bookView = getEditor().getBookView();
		CalcSheet sheet = bookView.getSheet();

		setTargetSheet(sheet);
		setMode((byte) insDelMode);

		// Runtime and circular-reference failures are logged, not rethrown. The finally block
		// dismisses the dialog either way.
		try {
			execute();
		} catch (RuntimeException e) {
			CalcLog.error("unexpected exception", e);
		} catch (CircularRefException e) {
			CalcLog.error("circular exception", e);
		} finally {

			dialog.dismiss();
		}
	}
}
