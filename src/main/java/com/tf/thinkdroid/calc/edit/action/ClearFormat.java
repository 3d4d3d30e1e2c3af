/*
 * Forwards the clear-formats command to the delegator's doClearFormats; any extras passed in are
 * ignored.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class ClearFormat extends CalcEditorAction {

	public ClearFormat(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		delegator.doClearFormats();
	}
}
