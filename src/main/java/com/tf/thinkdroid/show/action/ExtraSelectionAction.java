/*
 * Forwards the extra-selected object from the action parameters to the activity as object event 2;
 * no other state is touched.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class ExtraSelectionAction extends ShowAction {
    @Override
    protected final void doIt(ActionParams isChecked) {
        ShowActivity activity = getShowActivity();
        Object obj = getExtraSelected(isChecked);
        activity.onObjectEvent(2, obj);
    }

    public ExtraSelectionAction(ShowActivity showActivity, int menuItemID) {
        super(showActivity, 2131493000);
    }
}
