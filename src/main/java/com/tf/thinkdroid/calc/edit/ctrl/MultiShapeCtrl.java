/*
 * Enables its action in the editor when more than two shapes are selected, so three or more. One
 * or two shapes, a null selection, or another activity leave it disabled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class MultiShapeCtrl extends ActionController
{
    public MultiShapeCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }


    @Override
    protected final boolean computeEnabled()
    {
        if (this.activity instanceof CalcEditorActivity)
        {
            ShapeCollection coll = ((CalcEditorActivity) this.activity).getSelectedShapes();

            if (coll != null)
            {
                return coll.size() > 2;
            }
        }

        return false;
    }
}
