/*
 * Applies a line style fixed at construction to the shape currently selected in the editor,
 * through the drawing delegator.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class FormatShapeLineStyle extends CalcEditorAction {
    /**
     * Set once in the constructor; each style option needs its own instance.
     */
    private int lineStyle;

    public FormatShapeLineStyle(TFActivity activity, int actionID, int lineStyle) {
        super(activity, actionID);
        this.lineStyle = lineStyle;
    }
    @Override
    protected void doIt(TFAction.Extras extras) {
        CalcEditorActivity activity = getActivity();
        IShape shape = activity.getNoguiContext().getSelectedShape();
        // Extras are not read. The shape is fetched when the action fires, so the style goes to
        // whatever is selected then.
        activity.getDrawingActionDelegator().doFormatShapeLineStyle(lineStyle, shape);

    }
}
