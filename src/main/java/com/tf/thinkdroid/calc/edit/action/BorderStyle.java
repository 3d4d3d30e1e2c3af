/*
 * Applies the stored border style id through the delegator, then records the same id as the
 * border-style item's state in the editor view.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class BorderStyle extends CalcEditorAction {
	
	int id;
	
	public BorderStyle(TFActivity activity, int actionID, int id) {
		super(activity, actionID);
		this.id = id;
	}
	
	@Override
	protected void doIt(Extras extras) {
		delegator.doBorderStyle(id);
		getActivity().getPresenter().editorView.setItemState(R.id.calc_act_border_style, id);
	}
}
