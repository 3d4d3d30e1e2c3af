/*
 * Applies a fill color, or the automatic fill, to the shape selected in the editor by passing the
 * chosen value to the drawing delegator.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class FormatShapeFillColor extends CalcEditorAction {
    public FormatShapeFillColor(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
		CalcEditorActivity activity = getActivity();
        IShape shape = activity . getNoguiContext() . getSelectedShape();
        
        // value can be an Automatic or an color Integer			
        Object obj = getExtraSelected(extras);         
        
        // 0xffffffff is opaque white in ARGB; it is passed unchanged when automatic is chosen.
        boolean isAutomatic = false;
        int color = 0xffffffff;
        // The automatic marker is compared by identity. Any other value is cast to Integer, so a
        // non-Integer throws ClassCastException and null throws NullPointerException on unboxing.
        if (TFAction . SELECTED_AUTOMATIC == obj) {
            isAutomatic = true;
        } else {
            color = (Integer)obj;
        }
        activity.getDrawingActionDelegator().doFormatShapeFillColor(shape, isAutomatic, color);
    }
}
