/*
 * Refreshes the activity's controls to match the current state when run, and does nothing else.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class PlayAction extends ShowAction {
    @Override
    protected final void doIt(ActionParams isChecked) {
         getShowActivity().updateControlsForState();
    }

    public PlayAction(ShowActivity showActivity, int menuItemID) {
        super(showActivity, 2131492998);
    }
}
