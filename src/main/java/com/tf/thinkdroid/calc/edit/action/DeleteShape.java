/*
 * Deletes the shape currently selected in the nogui context through the drawing delegator, then
 * turns the cell selection display back on.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Deletes the selected shape, then shows the cell selection again.
 */
public class DeleteShape extends CalcEditorAction {

	public DeleteShape(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		CalcEditorActivity activity = getActivity();
		IShape shape = activity.getNoguiContext().getSelectedShape();
		activity.getDrawingActionDelegator().doDeleteShape(shape);
		// Shown again once the shape is deleted, so the sheet displays a cell selection.
		activity.getBookView().setCellSelectionVisible(true);
	}
}
