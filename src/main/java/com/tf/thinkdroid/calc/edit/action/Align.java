/*
 * Applies the stored alignment id to the selected shape if there is one, otherwise through the
 * delegator to the current cells. For id 7 it then runs the row autofit action.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.lordedor.pansy3d.R;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class Align extends CalcEditorAction {
	
	/**
	 * Used only as the field's initial value; the constructor always overwrites it.
	 */
	public static final int STATE_UNCHECKED = 0;
	
	private int id = STATE_UNCHECKED;
	
	public Align(TFActivity activity, int actionID, int id) {
		super(activity, actionID);
		this.id = id;
	}

	@Override
	protected void doIt(Extras extras) {
		int temp = id;
		CalcEditorActivity activity = getActivity();
		IShape shape = activity.getNoguiContext().getSelectedShape();
		if (shape != null) {
			activity.getDrawingActionDelegator().doAlign(shape, temp);
		} else {
			// With no shape selected, the alignment goes to the cell selection through the
			// delegator.
			delegator.doAlign(temp);
		}

		// refit the row height after this alignment
		if (temp == 7) {
			activity.executeAction(R.id.calc_act_autofit_row, null);
		}
	}

}
