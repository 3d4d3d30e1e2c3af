/*
 * A pad action whose run fetches the pad from its activity and has it delete the selected shapes;
 * the pad decides what counts as selected.
 */
package com.tf.thinkdroid.scribblepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.scribblepad.ScribblePadActivity;

/** Removes the selected shape from the pad. */
public final class Delete extends ViewAction {

    public Delete(ScribblePadActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(ActionParams params) {
        ((ScribblePadActivity) getActivity()).getScribblePad().deleteSelectedShapes();
    }
}
