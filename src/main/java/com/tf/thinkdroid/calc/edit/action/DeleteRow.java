/*
 * Deletes with type code 4, the code DeleteCells uses for its entire-row choice, without showing
 * any dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.util.EditConst;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class DeleteRow extends CalcEditorAction implements EditConst {

	public DeleteRow(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		doInsertOrDelete((byte) 4);
	}
}
