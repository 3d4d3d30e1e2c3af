/*
 * Toggles the panel state by passing onSelectionChanged the negation of canHandleBack, then, in
 * SDK read-only mode, switches to full screen if it is not already on.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcPanelController;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ToggleFormulaBarAction extends CalcActionBase {

	public ToggleFormulaBarAction(TFActivity activity, int actionIds) {
		super(activity, R.id.action_toggle_formula_bar);
	}

	@Override
	protected void doIt(ActionParams params) {
		CalcPanelController viewState = this.getCalcActivity().getViewState();
		
		viewState.onSelectionChanged(!viewState.canHandleBack());
		
		// All three conditions must hold, and this only ever turns full screen on, never off.
		if (getCalcActivity().isSDKMode() && getCalcActivity().getActionController().isReadOnlyMode() && !getCalcActivity().fullScreener.isFullScreen()) {
			getCalcActivity().fullScreener.setFullScreen(true);
		}
	}
	
}
