package com.tf.thinkdroid.show.undo;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.text.SelectablePopup;

class ShowResetEditModeEdit extends SUndoableEdit {
    private ShowActivity activity;

    public ShowResetEditModeEdit(ShowActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Marks the editor's root view as modified (flag 8) only while editing is active, then always
     * ends editing.
     */
    private void resetEditMode() {
        ShowBaseController stateManager = this.activity.getStateManager();
        SelectablePopup textEditor = stateManager.getTextEditor();
        if (!(textEditor == null || textEditor.getRootView() == null || !stateManager.isEditing())) {
            textEditor.getRootView().setModifiedFlag((byte) 8);
        }
        stateManager.endEditing();
    }

    @Override
    public final void undo() {
        super.undo();
        resetEditMode();
    }

    @Override
    public final void redo() {
        super.redo();
        resetEditMode();
    }
}
