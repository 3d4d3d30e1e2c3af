/*
 * Picks between closing straight away and handing the work to the action registered under the done
 * id.
 */
package com.tf.thinkdroid.scribblepad.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.scribblepad.ScribblePadActivity;

/** Closes the pad; what was drawn is handed back first, as Done does. */
public final class Exit extends ViewAction {

    public Exit(ScribblePadActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(ActionParams params) {
        ScribblePadActivity activity = (ScribblePadActivity) getActivity();
        // An empty pad has nothing to hand back, so this branch sets no result.
        if (activity.getScribblePad().isEmpty()) {
            activity.superFinish();
        } else {
            // The same params are passed on, and this branch never calls superFinish itself.
            activity.getAction(R.id.scribblepad_action_done).action(params);
        }
    }
}
