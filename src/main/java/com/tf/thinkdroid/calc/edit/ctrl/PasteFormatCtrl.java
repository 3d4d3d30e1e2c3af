package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Enables paste format in the editor where the formula bar state allows formatting.
 */
public final class PasteFormatCtrl extends EditorCtrlBase {

    public PasteFormatCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        if (activity instanceof CalcEditorActivity) {
            return ((CalcEditorActivity) activity).getFormulaBarState().canFormat();
        }
        return false;
    }
}
