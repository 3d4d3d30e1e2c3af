/*
 * Runs the shared save action for the show editor. It first leaves preview mode by restoring
 * state, and creates params when none are given. For the save-as action id it also sets both
 * save-as flags before handing off to the base action.
 */
package com.tf.thinkdroid.show.action;

import com.tf.common.framework.commonaction.SaveAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class ShowCommonAction extends ShowSaveAction {

	public ShowCommonAction(final TFActivity activity, final int type) {
		super(activity, type);
	}

	@Override
	public void action(ActionParams params) {
		ShowEditorActivity showActivity = (ShowEditorActivity)getActivity();
		if (showActivity.getStateManager().isPreviewMode()) {
			showActivity.onRestoreState(); 
		}
		
		if (params == null) {
			// Fresh params with flag 1 << 1 are created so the save-as flags below have an object
			// to go into.
			params = new ActionParams(1 << 1);
		}
		
		if (getActionID() == R.id.action_show_save_as) {
			SaveAction.setSaveAs(params, true);
			SaveAction.set1DriveSaveAs(params, true);
		}	
		super.action(params);
	}
	
}
