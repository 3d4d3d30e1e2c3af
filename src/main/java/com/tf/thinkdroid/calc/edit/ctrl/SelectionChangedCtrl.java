/*
 * Enables its action in the editor when the current undo manager exists and either can undo or a
 * shape is being edited. Without an undo manager it stays disabled, even during shape editing.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class SelectionChangedCtrl extends ActionController
{
    @Override
    public final boolean computeEnabled()
    {
        boolean isChanged = false;

        if (this.activity instanceof CalcEditorActivity &&
                ((CalcEditorActivity) this.activity).currentUndoManager != null)
        {
            isChanged = ((CalcEditorActivity) this.activity).currentUndoManager.canUndo() ||
                    ((CalcEditorActivity) this.activity).isShapeEditing();
        }

        return isChanged;
    }


    public SelectionChangedCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
