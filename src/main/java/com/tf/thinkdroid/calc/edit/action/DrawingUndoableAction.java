/*
 * Base for actions that change drawing shapes. doIt runs the subclass's doAction between
 * reattaching and stopping the drawing undo manager, then flushes the tracked edit and refreshes
 * the editor. It also provides a lazily built progress dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Base action whose work on drawing shapes is tracked
 * by the drawing undo manager.
 */
public abstract class DrawingUndoableAction extends EditorControlPanel {
    
    protected ProgressDialog progressDialog;
    
    /**
     * The dialog is built on the first call and reused afterwards. It can be neither cancelled nor
     * dismissed by touching outside it.
     */
    protected final ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            CalcEditorActivity activity = getEditor();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getEditor().getString(2131165274));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        
        return progressDialog;
    }
    
    // constructor
    public DrawingUndoableAction(TFActivity activity, int id) {
        super(activity, id);
    }
    // constructor
    public DrawingUndoableAction(TFActivity activity, int id, ActionController[] controls) {
        super(activity, id, controls);
    }

    /**
     * Runs the action between attaching and detaching the undo tracking.
     * 
     * @param p param.
     */
    @Override
    protected void doIt(ActionParams p) {
        DrawingUndoManager undoHelper = getEditor().getDrawingUndoHelper();
        undoHelper.reattach();	//attach
        doAction(p);
        // stopTracking comes before flushEdit, the same order CellAlignmentAction uses for shapes.
        undoHelper.stopTracking();	//detach
        undoHelper.flushEdit();
        refreshEditor();
    }
    
    // do action.
    protected abstract void doAction(ActionParams p);
}
