/*
 * Returns the show to normal mode by sending object event 1 with no object; constructing it also
 * calls onBeforeDraw on the activity right away.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class NormalModeAction extends ShowAction {
    @Override
    protected final void doIt(ActionParams isChecked) {
        getShowActivity().onObjectEvent(1, null);
    }

    public NormalModeAction(ShowActivity showActivity, int menuItemID) {
        super(showActivity, 2131492999);
        showActivity.onBeforeDraw();
    }
}
