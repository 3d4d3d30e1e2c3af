/*
 * Action with no effect of its own: runWithoutIntent returns false, and doIt only defers to
 * ShowAction's doIt.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * An action that does nothing.
 */
public final class NoOpAction extends ShowAction {

    public NoOpAction(final ShowActivity activity, final int actionBarIndex) {
        super(activity, 2131492989);
    }

    @Override
    protected boolean runWithoutIntent(ActionParams params) {
        return false;
    }
    
    @Override
    protected void doIt(ActionParams params) {
        super.doIt(params);
    }
}
