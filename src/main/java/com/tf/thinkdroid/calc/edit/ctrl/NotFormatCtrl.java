/*
 * Enables its action in the editor while the formula bar state is not active, the inverse of
 * FormatCtrl. Outside the editor it stays disabled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class NotFormatCtrl extends EditorCtrlBase
{
    @Override
    public final void onChange(DocumentFlags flags)
    {
        super.onChange(flags);
    }


    @Override
    protected final boolean computeEnabled()
    {
        boolean notFormat = false;

        if (this.activity instanceof CalcEditorActivity)
        {
            CalcEditorActivity editor = (CalcEditorActivity) this.activity;
            notFormat = !editor.getFormulaBarState().isActive();
        }

        return notFormat;
    }


    public NotFormatCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
