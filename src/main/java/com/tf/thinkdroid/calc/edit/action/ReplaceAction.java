/*
 * Toggles the find panel by asking the presenter for the opposite of whether the finder is active,
 * passing true as the second flag.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorController;
import com.tf.thinkdroid.common.app.TFActivity;

public class ReplaceAction extends CalcEditorAction {
	public ReplaceAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}
	
	@Override
	protected void doIt(Extras extras) {
		CalcEditorController presenter = getActivity().getPresenter();
		presenter.updateFinderVisibility(!presenter.isFinderActive(), true);
	}
}
