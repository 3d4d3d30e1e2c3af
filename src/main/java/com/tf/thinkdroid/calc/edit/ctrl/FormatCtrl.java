/*
 * Enables its action only in the editor while the formula bar state is active. NotFormatCtrl tests
 * the same state with the opposite result.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class FormatCtrl extends EditorCtrlBase
{
    @Override
    protected final boolean computeEnabled()
    {
        boolean isFormat = false;

        if (this.activity instanceof CalcEditorActivity)
        {
            CalcEditorActivity editor = (CalcEditorActivity) this.activity;
            isFormat = editor.getFormulaBarState().isActive();
        }

        return isFormat;
    }


    public FormatCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
