/*
 * Leaves text editing by dismissing the edit dialog that is open, if there is one.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditTextDialog;

public class EditTextExitAction extends ShowAction {

	public EditTextExitAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected boolean perform(final TFAction.Extras extras) {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		EditTextDialog dialog = activity.getModeHandler().getCurrentEditTextDialog();
		if (dialog != null) {
			dialog.dismiss();
		}
		// Returns true even when there was no dialog to dismiss.
		return true;
	}

}
