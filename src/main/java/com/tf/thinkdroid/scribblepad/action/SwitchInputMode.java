/*
 * A view action that toggles the scribble pad's input mode. Each call reads the pad from the
 * activity, checks its current mode and sets the other mode.
 */
package com.tf.thinkdroid.scribblepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.scribblepad.ScribblePad;
import com.tf.thinkdroid.scribblepad.ScribblePadActivity;
import com.tf.thinkdroid.scribblepad.ScribblePadInputHandler;

/** Switches the pad between drawing strokes and panning over the canvas. */
public final class SwitchInputMode extends ViewAction {

    public SwitchInputMode(ScribblePadActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(ActionParams params) {
        ScribblePad pad = ((ScribblePadActivity) getActivity()).getScribblePad();
        // MODE_PAN switches to MODE_DRAW. Any other value, not only MODE_DRAW, switches to
        // MODE_PAN.
        pad.setMode(pad.getMode() == ScribblePadInputHandler.MODE_PAN ? ScribblePadInputHandler.MODE_DRAW
                : ScribblePadInputHandler.MODE_PAN);
    }
}
