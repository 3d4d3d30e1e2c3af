package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

public final class SlideTrackAction extends ShowAction {

    public SlideTrackAction(final ShowEditorActivity activity, final int actionBarIndex) {
        super(activity, 2131493234);
    }

    /**
     * Switches the shape tracker to multi-select so later taps add to the selection. Returns
     * false, and nothing happens when there is no slide view or its tracker is no shape tracker.
     */
    @Override
    protected boolean runWithoutIntent(ActionParams params) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        SlideView slideView = activity.getActiveSlideView();
        if (slideView != null) {
            Tracker tracker = slideView.getTracker();
            if (tracker instanceof ShapeBoundsTracker) {
                ((ShapeBoundsTracker) tracker).multiSelectMode = true;
                activity.getModeHandler().updateToolbarState();
            }
        }
        return false;
    }
}
