/*
 * Enables its action in the editor only while the formula bar state reports that it can be
 * cleared. Any other activity leaves it disabled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class DirtyCtrl extends EditorCtrlBase
{

    @Override
    protected final boolean computeEnabled()
    {
        boolean dirty = false;

        if (this.activity instanceof CalcEditorActivity)
        {
            CalcEditorActivity editor = (CalcEditorActivity) this.activity;
            dirty = editor.getFormulaBarState().canClear();
        }

        return dirty;
    }


    public DirtyCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
