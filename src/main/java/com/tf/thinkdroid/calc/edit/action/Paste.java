/*
 * Pastes when the activity is editable and fires a paste event. The clipboard data is captured
 * before doPaste, so the check afterwards inspects the copy that was just pasted.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ccp.CopyContext;
import com.tf.thinkdroid.calc.edit.ccp.NaiveClipboard;
import com.tf.thinkdroid.common.app.TFActivity;

public class Paste extends CalcEditorAction {

    public Paste(TFActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity activity = getActivity();
        CopyContext copyData = NaiveClipboard.getData();
        if (activity.isEditable()) {
            delegator.doPaste();
            fireEvent(this, "paste", null, null);

            // A copy recorded with method 1 and no shape makes the activity clear its copy data
            // after the paste.
            if (copyData != null) {
                int method = copyData.getMethod();
                if (method == 1 && copyData.getShape() == null) {
                    activity.clearCopyData();
                }
            }
        }
    }
}
