/*
 * Applies the border id fixed at construction to the selection through the delegator.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class Border extends CalcEditorAction {
	
	int id;

	public Border(TFActivity activity, int actionID, int id) {
		super(activity, actionID);
		this.id = id;
	}

	@Override
	protected void doIt(Extras extras) {
		delegator.doBorder(id);
	}
	
}
