/*
 * Enables its action in the editor only when the selected-shape collection is null. An empty but
 * non-null collection disables it, and so does any other activity.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class NoShapeCtrl extends ActionController
{

    @Override
    protected final boolean computeEnabled()
    {
        if (this.activity instanceof CalcEditorActivity)
        {
            CalcEditorActivity editor = (CalcEditorActivity) this.activity;
            return (editor.getSelectedShapes() == null);
        }

        return false;
    }


    public NoShapeCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
