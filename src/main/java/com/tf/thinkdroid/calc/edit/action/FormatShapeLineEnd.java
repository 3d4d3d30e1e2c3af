/*
 * Applies one line-end style, fixed when the action is constructed, to the shape currently
 * selected in the editor via the drawing delegator.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class FormatShapeLineEnd extends CalcEditorAction {
    /**
     * Fixed per instance, so each line-end choice needs its own action object.
     */
    private byte lineEndStyle;

    public FormatShapeLineEnd(TFActivity activity, int actionID, byte lineEndStyle) {
        super(activity, actionID);
        this.lineEndStyle = lineEndStyle;
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        CalcEditorActivity activity = getActivity();
        IShape shape = activity.getNoguiContext().getSelectedShape();
        // Extras are ignored; the style comes only from the field, and the shape is fetched at run
        // time.
        activity.getDrawingActionDelegator().doFormatShapeLineEnd(lineEndStyle, shape);
    }
}
