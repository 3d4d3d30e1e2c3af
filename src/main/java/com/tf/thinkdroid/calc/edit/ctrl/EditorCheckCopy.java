/*
 * Enables an action from the canCopy answer of the editor's formula bar state. EditorCtrlBase
 * refreshes it on document flag changes, and a non-editor activity yields false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class EditorCheckCopy extends EditorCtrlBase {

    public EditorCheckCopy(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        if(activity instanceof CalcEditorActivity){
            
            return ((CalcEditorActivity)activity).getFormulaBarState().canCopy();
        }
        
        return false;
    }
}
