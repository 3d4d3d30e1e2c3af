/*
 * Enables an action only when the editor has a selected shape and the ShapeState instance is
 * active. Without a selected shape, or outside the editor, it is disabled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ShapeState;

public final class ShapeStateCtrl extends ActionController {
    
    public ShapeStateCtrl(CalcViewerActivity a) {
        super(a);
    }
    
    @Override
    protected final boolean computeEnabled() {
        if(activity instanceof CalcEditorActivity ) {
        	final CalcEditorActivity editorActivity = (CalcEditorActivity) activity;
        	if(editorActivity.getSelectedShape() != null){
        	    // The active flag is read from the instance that getInstance returns, not from the
        	    // selected shape itself.
        	    final ShapeState s = ShapeState.getInstance();
        	    return s.active;
        	}
        	return false;
        }
        return false;
    }
}
