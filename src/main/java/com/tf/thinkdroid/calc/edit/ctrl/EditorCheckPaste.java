/*
 * Enables an action from the formula bar state's canPaste answer in the editor. EditorCtrlBase
 * refreshes it on document flag changes, and a non-editor activity yields false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class EditorCheckPaste extends EditorCtrlBase{

    public EditorCheckPaste(CalcViewerActivity a) {
        super(a);
    }

	@Override protected final boolean computeEnabled() {
	    if(activity instanceof CalcEditorActivity){
	        
	        return ((CalcEditorActivity)activity).getFormulaBarState().canPaste();
	    }
	    
		return false;
	}
}
