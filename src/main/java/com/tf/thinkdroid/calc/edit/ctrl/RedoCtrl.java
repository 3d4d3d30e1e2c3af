package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Enabled in the editor while its current undo manager has an edit to redo.
 */
public final class RedoCtrl extends EditorCtrlBase {

    public RedoCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        if (activity instanceof CalcEditorActivity) {
            CalcEditorActivity editor = (CalcEditorActivity) activity;
            return editor.currentUndoManager != null && editor.currentUndoManager.canRedo();
        }
        return false;
    }
}
