/*
 * Deletes with type code 5, the code DeleteCells uses for its entire-column choice; it shows no
 * dialog and reads no extras.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.util.EditConst;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class DeleteColumn extends CalcEditorAction implements EditConst {

	public DeleteColumn(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		doInsertOrDelete((byte) 5);
	}
}
