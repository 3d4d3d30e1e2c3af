package com.tf.thinkdroid.scribblepad.action;

import android.app.Activity;
import android.content.Intent;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.scribblepad.ScribblePad;
import com.tf.thinkdroid.scribblepad.ScribblePadActivity;
import com.tf.thinkdroid.scribblepad.ScribbleShapeWriter;

import java.io.IOException;

/**
 * Hands the drawn shapes back to the screen that opened the pad, as the "shapes" text that the
 * editors' shape factory reads, and closes the pad.
 */
public final class Done extends ViewAction {

    public Done(ScribblePadActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(ActionParams params) {
        ScribblePadActivity activity = (ScribblePadActivity) getActivity();
        ScribblePad pad = activity.getScribblePad();
        StringBuilder text = new StringBuilder();
        try {
            ScribbleShapeWriter.writeShapes(text, pad.getShapes(), pad.getHeight(), pad.getWidth(), null);
            Intent data = new Intent();
            data.putExtra("shapes", text.toString());
            activity.setResult(Activity.RESULT_OK, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        activity.superFinish();
    }
}
