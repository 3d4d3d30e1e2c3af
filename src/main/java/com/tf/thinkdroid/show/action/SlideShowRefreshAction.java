/*
 * Taps the slide-show view if the activity has one, then tags the parameters as slide-show
 * navigation before passing them to the base action.
 */
package com.tf.thinkdroid.show.action;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class SlideShowRefreshAction extends ShowAction {
    @Override
    protected boolean runWithoutIntent(ActionParams actionParams) {
        SlideShowView showView = (SlideShowView) getShowActivity().findViewById(R.id.slideShowView);
        // findViewById returns null when the layout holds no such view; the tag and the base
        // action still run in that case.
        if (showView != null) {
            showView.tap();
        }

        setExtraActionType(actionParams, ShowAction.ShowActionType.SLIDE_SHOW_NAVIGATION.toString());
        return super.runWithoutIntent(actionParams);
    }

    public SlideShowRefreshAction(ShowActivity activity, int id) {
        super(activity, 2131492981);
    }
}
