package com.tf.thinkdroid.scribblepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.scribblepad.ScribblePadActivity;

/**
 * Gives the selected shape and the next strokes the chosen fill colour. The colour button shows
 * "none" as 0, so 0 takes the fill away.
 */
public final class FillColor extends ViewAction {

    public FillColor(ScribblePadActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(ActionParams params) {
        Integer color = (Integer) getExtraSelected(params);
        if (color != null && color.intValue() == 0) {
            color = null;
        }
        ((ScribblePadActivity) getActivity()).getScribblePad().setFillColorToSelectedShapes(color);
    }
}
