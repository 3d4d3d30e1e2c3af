/*
 * Wraps another ViewAction so it can be registered as a ShowAction under a given menu id. action()
 * hands the parameters straight to the delegate, so ShowAction's own action handling is not run.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.show.ShowActivity;

public final class ForwardingShowAction extends ShowAction {
    private ViewAction delegate;

    public ForwardingShowAction(ShowActivity showActivity, int menuItemID, ViewAction delegate) {
        super(showActivity, menuItemID);
        this.delegate = delegate;
    }

    @Override
    public final void action(ActionParams params) {
        this.delegate.action(params);
    }
}
