/*
 * Cuts the selection by running the copy-text action and then the delete-backward action with the
 * same extras. It works only in edit mode with a non-empty selection, and isEnabled applies the
 * same selection test.
 */
package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;

public class CutText extends WriteEditModeAction {

    public CutText(WriteEditorActivity activity, int actionID) {
       super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
    	final WriteEditorActivity activity = getActivity();
 		
		final AndroidDocument doc = activity.getDocument();
        final Range selection = doc.getSelection().current();

		if (activity.isEditMode() && selection != null && selection.isSelection()) {
			// Copying runs first so the selected text reaches the clipboard before the delete
			// removes it.
			TFAction action = activity.getAction(R.id.write_action_copy_text);
			action.action(extras);
			action = activity.getAction(R.id.write_action_delete_backward);
			action.action(extras);
			
		}
    }

    @Override
    public boolean isEnabled() {
    	boolean ret = super.isEnabled();
    	if (ret) {
    		ret = false;
    		AndroidDocument doc = getActivity().getDocument();
	        final Range selection = doc.getSelection().current();
			if (selection != null && selection.isSelection()) {
				ret = true;
			}
    	}
		return ret;
    }
}
