package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Cuts the selected shape, or the cell selection when no shape is selected: the next paste moves
 * it.
 */
public class Cut extends CalcEditorAction {

	public Cut(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		CalcEditorActivity activity = getActivity();
		if (activity.isEditable() == false) {
			return;
		}
		IShape shape = activity.getNoguiContext().getSelectedShape();
		if (shape != null) {
			delegator.doCutShape(shape);
			activity.getNoguiContext().setSelectedShape(null);
		} else {
			delegator.doCutCell();
		}
		fireEvent(Cut.this, "cut", null, null);
	}
}
