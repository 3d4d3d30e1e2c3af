package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Enables paste special in the editor where the formula bar state allows pasting.
 */
public final class PasteSpecialCtrl extends EditorCtrlBase {

    public PasteSpecialCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        if (activity instanceof CalcEditorActivity) {
            return ((CalcEditorActivity) activity).getFormulaBarState().canPaste();
        }
        return false;
    }
}
