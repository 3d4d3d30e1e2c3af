package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.comment.ShowCommentUIManager;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.undo.UndoManager2;

import javax.swing.undo.CannotUndoException;

/**
 * Undoes the last edit, handling text-edit mode and comment editing first.
 */
public final class UndoAction extends ShowAction {
    public UndoAction(ShowActivity editor, int actionId) {
        super(editor, 2131493278);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
        ShowCommentUIManager commentManager = editor.getCommentManager();
        // A comment still being edited is switched out of edit mode so the undo does not act on a
        // half-finished comment.
        if (commentManager != null && commentManager.commentView.isEditing()) {
            commentManager.commentView.setMode(1);
        }
        UndoManager2 undoManager = editor.getUndoManager2();
        // Text mode is detected by whether a text root view exists; only then is the text view
        // refreshed and endUndo called.
        boolean inTextMode = true;

        SelectableRootView textView = undoManager.activity.getStateManager().getTextRootView();
        if (textView != null) {
            undoManager.activity.getUndoManager2().beginUndo();
        } else {
            inTextMode = false;
        }

        undoManager.beginUndo();
        // The undoing flag is raised around the stack undo so code that records edits can tell it
        // is replaying; it is cleared even when CannotUndoException is caught.
        undoManager.undoing = true;
        try {
            // The state is captured before undo so restoreState can compare or restore against it.
            String oldState =  undoManager.undoStack.getState();
            undoManager.undoStack.undo();
            undoManager.restoreState(oldState, textView);
        } catch (CannotUndoException e) {
            TFLog.d(TFLog.Category.SHOW, "can not UNDO :: " + e.getMessage(), e);
        }
        undoManager.undoing = false;

        if (inTextMode) {
            textView.updateBounds();
            undoManager.endUndo();
            undoManager.activity.getStateManager().getTextController().update();
        }

        undoManager.activity.onControlsToggled(true);
        // Shape ids are collected only while the state manager is not suspended.
        if (!editor.getStateManager().isSuspended()) {
            collectSlideShapeIds();
        }

        ShowPopupMenu spopupManager = editor.getSpopupViewManager();
        spopupManager.refresh();
        return true;
    }

    @Override
    protected final void refreshSlideUi() {
        super.refreshSlideUi();
        ((ShowEditorActivity) getShowActivity()).getStateManager().invalidateState();
    }
}
