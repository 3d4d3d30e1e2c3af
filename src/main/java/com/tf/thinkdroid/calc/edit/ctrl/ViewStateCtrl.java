/*
 * Enables its action in the editor only while the formula bar state's canProtect check returns
 * true. Any other activity leaves it disabled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class ViewStateCtrl extends EditorCtrlBase
{
    @Override
    protected final boolean computeEnabled()
    {
        boolean enable = false;

        if (this.activity instanceof CalcEditorActivity)
        {
            CalcEditorActivity editor = (CalcEditorActivity) this.activity;
            enable = editor.getFormulaBarState().canProtect();
        }

        return enable;
    }


    public ViewStateCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
