package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;

/**
 * Cut is Copy (the selection as the document's own content) followed by Delete Backward, looked
 * up by action ID; the delete runs second because it clears the selection.
 */
public class Cut extends WriteEditModeAction {

    public Cut(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        final WriteEditorActivity activity = getActivity();
        final Range selection = activity.getDocument().getSelection().current();

        if (activity.isEditMode() && selection != null && selection.isSelection()) {
            activity.getAction(R.id.write_action_copy).action(extras);
            activity.getAction(R.id.write_action_delete_backward).action(extras);
        }
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        }
        AndroidDocument doc = getActivity().getDocument();
        Range selection = doc.getSelection().current();
        return selection != null && selection.isSelection();
    }
}
