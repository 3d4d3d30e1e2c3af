/*
 * Closes the popup and asks the drawing delegator to insert a textbox. When a shape comes back, it
 * fires shapeTextEditStarted on the active sheet with that shape as the new value. Nothing happens
 * when the activity is null.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class InsertTextbox extends CalcEditorAction {

    public InsertTextbox(TFActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected void doIt(Extras extras) {
    	CalcEditorActivity activity = getActivity();
        if (activity != null) {
            setExtraClosePopup(extras, true);
            IShape shape = activity.getDrawingActionDelegator().doInsertTextbox();
            if (shape != null) {
                fireEvent(getActiveSheet(), "shapeTextEditStarted", null,
                        shape);
            }
        }
    }
}
