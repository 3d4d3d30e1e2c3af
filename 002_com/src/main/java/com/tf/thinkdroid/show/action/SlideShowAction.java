package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Starts the slide show from the active slide (the action bar's and menu's slide show item): the
 * screen shows the slides over its whole area and the show's layers (transition, hyperlinks, movies,
 * note pad) start on it. SlideShowExitAction ends it with endFullScreenMode.
 */
public class SlideShowAction extends ShowAction {

    public SlideShowAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(ActionParams params) {
        ShowActivity activity = getActivity();
        if (activity.getCore().getDocument() == null || activity.getCore().getActiveSlide() == null) {
            return;
        }
        activity.startFullScreenMode();
        activity.createSlideShowController();
        activity.getSlideShowController().startSlideShow(activity);
    }
}
