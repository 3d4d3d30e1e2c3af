/*
 * Enables an action when the editor's current undo manager reports that it can undo. A null
 * manager or a non-editor activity disables it.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class UndoEnabledCtrl extends ActionController {

    public UndoEnabledCtrl(CalcViewerActivity a) {
        super(a);
    }
    
    @Override
    public final boolean computeEnabled() {
        // The null test runs before canUndo, so an unset manager gives false instead of a call on
        // null.
        if(activity instanceof CalcEditorActivity&&((CalcEditorActivity)activity).currentUndoManager!=null){
            
            return ((CalcEditorActivity)activity).currentUndoManager.canUndo();
        }
		return false;
    }
}
