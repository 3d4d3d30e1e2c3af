/*
 * Duplicates the shape selected in the editor. It reads the shape from the no-GUI context and
 * hands it to the activity's drawing action delegator, and the class keeps no state of its own.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class DuplicateShape extends CalcEditorAction {

    public static final int VERTICAL_GAP = 15;

    public static final int HORIZONTAL_GAP = 15;

    public DuplicateShape(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity editorActivity = getActivity();
        IShape shape = editorActivity.getNoguiContext().getSelectedShape();
        // No check is made here that a shape is selected; the value from getSelectedShape is
        // passed on exactly as returned.
        editorActivity.getDrawingActionDelegator().doDuplicateShape(shape);
    }


}
