/*
 * Swaps the row and column series of the selected chart by passing the selected shape to the
 * activity's drawing action delegator.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class SwitchChartRowColumn extends CalcEditorAction {

	public SwitchChartRowColumn(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		CalcEditorActivity activity = getActivity();
		// The cast expects the selection to be a CVHostControlShape; any other shape type throws
		// ClassCastException.
		CVHostControlShape selected = (CVHostControlShape) activity.getNoguiContext().getSelectedShape();
		activity.getDrawingActionDelegator().doSwitchChartRowColumn(selected);
	}
}
