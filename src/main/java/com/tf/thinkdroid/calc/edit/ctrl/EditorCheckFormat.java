/*
 * Enables an action from the canFormat answer of the editor's formula bar state. EditorCtrlBase
 * re-evaluates it when document flags change, and a non-editor activity gets false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class EditorCheckFormat extends EditorCtrlBase {

    public EditorCheckFormat(CalcViewerActivity a) {
        super(a);
    }
    
    @Override
    protected final boolean computeEnabled() {
        if(activity instanceof CalcEditorActivity){
            
            return ((CalcEditorActivity)activity).getFormulaBarState().canFormat();
        }
        
        return false;
    }
}
