package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Full screen action. This action starts full screen mode.
 * 
 */
public class FullScreenAction extends ShowAction {

    /** @see ShowAction#ShowAction(ShowActivity, int) */
    public FullScreenAction(final ShowActivity activity, final int actionId) {
        super(activity, actionId);
    }

    /**
     * {@inheritDoc}
     * 
     * @see ShowAction#perform(Extras)
     */
    @Override
    protected boolean perform(final TFAction.Extras extras) {
        // Full screen mode starts, but false is returned so the action is reported as not
        // performed.
        getActivity().startFullScreenMode();
        return false;
    }
}
