/*
 * Runs the editor's undo command. The constructor registers the action under the undo id with
 * three controllers taken from the holder by index. When triggered, doIt moves focus back to the
 * book view if a shape is being edited, then starts an undo task only when the current undo
 * manager can undo.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.util.Log;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class UndoAction extends EditorControlPanel {

    public UndoAction(TFActivity activity, int actId, ControllerHolder controllerHolder) {
        super(activity, R.id.action_undo, new ActionController[] { 
                controllerHolder.getController(8),
                controllerHolder.getController(7),
                controllerHolder.getController(37)
                });
    }

    @Override
    protected void doIt(ActionParams params) {
        Log.d("UNDO", "Undo.doIt()");
        
        // Pending shape text is committed first, so the undo also covers it.
        CalcEditorActivity editorActivity = getEditor();
        // Without an editor activity, nothing happens.
        if (editorActivity != null) {
            if (editorActivity.isShapeEditing()) {
                editorActivity.getEditorBookView().requestFocus();
            }
            
            // No task is started, and so no progress dialog appears, when there is nothing to
            // undo.
            boolean canUndo = editorActivity.currentUndoManager.canUndo();
            if (canUndo) {
                // Undo runs off the UI thread and shows a progress dialog meanwhile.
                new UndoTask(this).execute();
            }
        }
    }
}
