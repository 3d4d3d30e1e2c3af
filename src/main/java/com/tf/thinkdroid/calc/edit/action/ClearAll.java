/*
 * Hands the clear-all command straight to the delegator's doClearAll and ignores any extras.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class ClearAll extends CalcEditorAction {

	public ClearAll(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		delegator.doClearAll();
	}
}
