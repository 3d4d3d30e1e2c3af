/*
 * Enables an action from the formula bar state's canCut answer in the editor. EditorCtrlBase
 * refreshes it on document flag changes, and a non-editor activity yields false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class EditorCheckCut extends EditorCtrlBase{

    public EditorCheckCut(CalcViewerActivity a) {
        super(a);
    }

	@Override protected final boolean computeEnabled() {
	    if(activity instanceof CalcEditorActivity){
	        
	        return ((CalcEditorActivity)activity).getFormulaBarState().canCut();
	    }
		
		return false;
	}
}
