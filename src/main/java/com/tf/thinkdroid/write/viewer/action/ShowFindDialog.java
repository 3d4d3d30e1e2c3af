/*
 * Toggles the activity's FinderView between hidden and shown, and always leaves replace mode.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.view.View;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class ShowFindDialog extends WriteAction {
	
	private FinderView mDialog;

	public ShowFindDialog(WriteActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {

		mDialog = getActivity().getFinderView();
		// The mode is read before changeReplaceView(false) resets it. For example, a visible view
		// in replace mode stays visible and switches to find mode, while a visible view in find
		// mode is hidden.
		boolean isReplaceView = mDialog.isReplaceViewMode();
		mDialog.changeReplaceView(false);

		if (mDialog.getVisibility() == View.VISIBLE && !isReplaceView) {
			mDialog.setVisibility(View.GONE);
		} else {
			mDialog.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean isEnabled() {
		boolean enabled = super.isEnabled();
		return enabled;
	}
}
