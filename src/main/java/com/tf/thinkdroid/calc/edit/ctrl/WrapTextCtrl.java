package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Enables wrap text in the editor where the formula bar state allows wrapping.
 */
public final class WrapTextCtrl extends EditorCtrlBase {

    public WrapTextCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        if (activity instanceof CalcEditorActivity) {
            return ((CalcEditorActivity) activity).getFormulaBarState().canWrap();
        }
        return false;
    }
}
