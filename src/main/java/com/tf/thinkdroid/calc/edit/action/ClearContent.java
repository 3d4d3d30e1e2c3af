/*
 * Forwards the clear-contents command to the delegator's doClearContents and ignores any extras it
 * receives.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class ClearContent extends CalcEditorAction {

	public ClearContent(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		delegator.doClearContents();
	}
}
