/*
 * Runs the delegator's row hide and then fires a hiddenAttributeChanged event carrying the active
 * sheet's selection.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class HideRow extends CalcEditorAction {
	public HideRow(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

    @Override
	protected final void doIt(TFAction.Extras extras) {
        delegator.doHideRow();
		// notify listeners that the hidden state of the selection changed
		Selection2 value = getActivity().getCalcBook().getActiveSheet().getSelection();
		// Passes null and the current selection; firing after doHideRow means handlers see the
		// rows already hidden.
		fireEvent(this, "hiddenAttributeChanged", null, value);
	}
}
