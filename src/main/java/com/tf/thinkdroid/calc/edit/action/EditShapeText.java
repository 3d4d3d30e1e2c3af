/*
 * Starts text editing on the selected shape by firing a shapeTextEditStarted event on the active
 * sheet with the shape as payload; the event's listeners carry out the editing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class EditShapeText extends CalcEditorAction {

    public EditShapeText(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(Extras extras) {

        CVSheet sheet = getActiveSheet();
        IShape shape = getActivity().getNoguiContext().getSelectedShape();

        fireEvent(sheet, "shapeTextEditStarted", null, shape);

    }

}
