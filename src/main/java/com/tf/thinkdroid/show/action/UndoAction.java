package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.undo.UndoManager2;

import javax.swing.undo.CannotUndoException;

/**
 * Undoes the last edit, ending the text being typed first.
 */
public final class UndoAction extends ShowAction {
    public UndoAction(ShowActivity editor, int actionId) {
        super(editor, 2131493278);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
        UndoManager2 undoManager = editor.getUndoManager2();
        // The text being typed is ended as a step of its own first, so the undo takes it back.
        EditorRootView textView = editor.getStateManager().getSelectableRootView();
        undoManager.beginUndo();
        // The undoing flag is raised around the stack undo so code that records edits can tell it
        // is replaying; it is cleared even when CannotUndoException is caught.
        undoManager.suspended = true;
        try {
            // The state is captured before undo so restoreState can compare or restore against it.
            String oldState =  undoManager.undoManager.getUndoPresentationName();
            undoManager.undoManager.undo();
            undoManager.restoreState(oldState, textView);
        } catch (CannotUndoException e) {
            TFLog.d(TFLog.Category.SHOW, "can not UNDO :: " + e.getMessage(), e);
        }
        undoManager.suspended = false;

        undoManager.activity.onControlsToggled(true);
        // Shape ids are collected only while no text is being edited.
        if (!editor.getStateManager().isEditing()) {
            collectSlideShapeIds();
        }
        return true;
    }

    @Override
    protected final void refreshSlideUi() {
        super.refreshSlideUi();
        ((ShowEditorActivity) getShowActivity()).invalidateActiveSlide();
    }
}
