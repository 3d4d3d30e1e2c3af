package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.write.editor.WriteEditorActivity;

/**
 * Action for edit mode in Editor application.
 */
public abstract class WriteEditModeAction extends WriteEditorAction {

    /**
     * Constructor.
     * 
     * @param activity editor activity
     * @param actionID it's supposed to be a constant value defined in {@link R.id} normally.
     */
    public WriteEditModeAction(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    public boolean isEnabled() {
        // Adds the edit mode requirement to the enabled checks of WriteEditorAction, so subclasses
        // are disabled outside edit mode.
        return super.isEnabled() && getActivity().isEditMode();
    }
}
