package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class ShowFunctionWizardActivity extends CalcEditorAction {

	public ShowFunctionWizardActivity(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		// prepare input method and edit view to input a formula
		// - set formula input method info
		// - hide keyboard
		CalcEditorActivity activity = getActivity();
		// The formula input info is set and the keyboard hidden before the wizard opens, so the
		// dialog starts in formula mode without the soft keyboard covering it.
		activity.stopEditing();

		// show the wizard; the chosen function comes back to the function info action
		activity.startActivityForResult(new android.content.Intent(activity, com.tf.thinkdroid.calc.edit.FunctionWizardActivity.class), R.id.calc_act_handle_function_info);
	}
}
