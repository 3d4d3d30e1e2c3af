/*
 * Undo entry that, after the base undo or redo has run, ends any text editing still open in the
 * editor activity.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;

class ShowResetEditModeEdit extends SUndoableEdit {
    /**
     * Set to the same activity given to the base constructor, which stores it in its own public
     * field too.
     */
    private ShowActivity activity;

    public ShowResetEditModeEdit(ShowActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Ends the text editing, which the undone or redone change of the text format has made
     * stale.
     */
    private void resetEditMode() {
        // Only the editor activity has a mode handler, so other activities do nothing here.
        if (this.activity instanceof ShowEditorActivity) {
            ShowModeHandler modeHandler = ((ShowEditorActivity) this.activity).getModeHandler();
            if (modeHandler.isTextEditMode()) {
                modeHandler.resetEditMode();
            }
        }
    }

    @Override
    public final void undo() {
        // The base step runs first and may already have ended editing; the mode check below then
        // finds nothing to reset.
        super.undo();
        resetEditMode();
    }

    @Override
    public final void redo() {
        super.redo();
        resetEditMode();
    }
}
