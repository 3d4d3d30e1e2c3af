/*
 * Sets the outline color of the selected shape, or marks it automatic, through the drawing
 * delegator.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class FormatShapeLineColor extends CalcEditorAction {
    public FormatShapeLineColor(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        CalcEditorActivity activity = getActivity();
        IShape shape = activity . getNoguiContext() . getSelectedShape();
        Object obj = getExtraSelected(extras);
        boolean isAutomatic = false;
        // Opaque white in ARGB, sent as is when the automatic option is picked.
        int color = 0xffffffff;
        // Identity check against the automatic marker. Otherwise the extra is unboxed as an
        // Integer color, which fails for null or non-Integer values.
        if (TFAction . SELECTED_AUTOMATIC == obj) {
            isAutomatic = true;
        } else {
            color = (Integer)obj;
        }
        activity.getDrawingActionDelegator().doFormatShapeLineColor(shape, isAutomatic, color);
    }
}
