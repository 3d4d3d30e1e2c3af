/*
 * Decides whether editor-mode actions may run by checking that there is no pending touch-down, no
 * auto-fill and no formula editing. Any activity that is not a CalcEditorActivity reports
 * disabled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

/**
 * Enabled only in the editor with no pending touch-down, no fill in progress and an idle formula
 * bar.
 */
public final class EditorModeCtrl extends ActionController
{
    @Override
    protected final boolean computeEnabled()
    {
        boolean enabled = false;

        if (this.activity instanceof CalcEditorActivity)
        {
            CalcEditorActivity editor = (CalcEditorActivity) this.activity;
            // The cast relies on getBookView returning an EditorBookView whenever the activity is
            // a CalcEditorActivity; any other view type would throw ClassCastException.
            boolean cellEdit = ((EditorBookView) this.activity.getBookView()).pendingTouchDown;
            enabled = !cellEdit && !editor.getEditorBookView().autoFillMode;

            // isFormulaEditing is consulted only when both flags pass; for example, with
            // autoFillMode true the result is false without calling it.
            if (enabled)
            {
                enabled = !editor.isFormulaEditing();
            }
        }

        return enabled;
    }


    public EditorModeCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
