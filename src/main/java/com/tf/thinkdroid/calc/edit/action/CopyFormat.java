/*
 * Runs the delegator's doCopyFormat and fires a copy event, but only when the active sheet's
 * selection holds at most one range.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class CopyFormat extends CalcEditorAction {

	public CopyFormat(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		if (isEnabled() == true) {
			delegator.doCopyFormat();
			fireEvent(CopyFormat.this, "copy", null, null);
		}
	}

	@Override
	public boolean isEnabled() {
		Selection2 selection = getActiveSheet().getSelection();
		// Zero or one range enables the action; with two or more, doIt does nothing and fires no
		// event.
		return selection.getRangeCount() <= 1;
	}
}
