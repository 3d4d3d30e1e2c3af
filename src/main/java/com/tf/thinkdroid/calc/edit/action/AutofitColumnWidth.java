/*
 * Runs the delegator's column autofit with a null argument, then fires an "autofit" event on the
 * sheet shown in the book view.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class AutofitColumnWidth extends CalcEditorAction {

	public AutofitColumnWidth(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		CalcEditorActivity activity = getActivity();
		delegator.doColumnAutoFit(null);
		fireEvent(activity.getBookView().getSheet(), "autofit", null, null);
	}
}
