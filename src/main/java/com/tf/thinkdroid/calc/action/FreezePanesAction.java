/*
 * Toggles freeze panes on the book view's active sheet.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class FreezePanesAction extends CalcActionBase {

	public FreezePanesAction(TFActivity activity, int actionIds) {
		super(activity, R.id.action_freeze_panes);
	}

	@Override
	protected void doIt(ActionParams params) {
		// The state is read again on every call, so two calls in a row freeze and then unfreeze,
		// or the reverse.
		BookView bookView = getCalcActivity().getBookView();
		// Toggles freezing based on the active sheet's current frozen state.
		bookView.setFreezePanes(!bookView.getActiveSheet().getHasFrozenRanges());
	}

}
