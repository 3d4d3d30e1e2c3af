/*
 * Leaves chart data selection mode through the drawing action delegator, with a guard so a call
 * outside that mode does nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public class CancelDataToChart extends CalcEditorAction {

	public CancelDataToChart(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		CalcEditorActivity activity = getActivity();
		EditorBookView bookView = activity.getBookView();
        
		// Does nothing unless the book view is in chart data selection mode.
		if (bookView.isEditingChart()) {
			// Counterpart to ApplyDataToChart, but it needs no stored range.
			activity.getDrawingActionDelegator().doCancelDataToChart();
		}
	}

}
