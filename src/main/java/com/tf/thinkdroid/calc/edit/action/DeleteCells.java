/*
 * Asks which way to delete cells in a four-item list dialog. On a choice it passes the matching
 * type code to doInsertOrDelete and then dismisses the dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.util.EditConst;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class DeleteCells extends CalcEditorAction implements EditConst, DialogInterface.OnClickListener {

	public DeleteCells(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		Dialog dialog = createDialog(getActivity());
		dialog.show();
	}
	
	protected Dialog createDialog(Activity activity) {
		Resources res = activity.getResources();
		String[] item = new String[4];
		item[0] = res.getString(R.string.calc_shift_cells_left);
		item[1] = res.getString(R.string.calc_shift_cells_up);
		item[2] = res.getString(R.string.calc_entire_row);
		item[3] = res.getString(R.string.calc_entire_column);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.calc_delete);
		// This object is the item listener, so a tap goes straight to onClick with the item's
		// position.
		builder.setItems(item, this);

		return builder.create();
	}

	/**
	 * Called when an item of the list is selected.
	 * @param dialog
	 * @param which
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		byte type;
		// Position 0 (shift left) maps to 7, 1 (shift up) to 6 and 2 (entire row) to 4. Any other
		// position, such as 3 (entire column), gives 5. These are the same codes DeleteRow and
		// DeleteColumn pass.
		switch (which) {
		case 0:
			type = 7;
			break;
		case 1:
			type = 6;
			break;
		case 2:
			type = 4;
			break;
		default:
			type = 5;
			break;
		}
		doInsertOrDelete(type);
		dialog.dismiss();
	}

}
