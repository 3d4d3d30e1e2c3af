package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

public final class SlideTrackAction extends ShowAction {

    public SlideTrackAction(final ShowEditorActivity activity, final int actionBarIndex) {
        super(activity, 2131493234);
    }

    /**
     * Switches the shape tracker to multi-select so later taps add to the selection. Returns
     * false, and nothing happens when there is no slide view or tracker 0 is not a ShapeTracker.
     */
    @Override
    protected boolean runWithoutIntent(ActionParams params) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        SlideView slideView = activity.getCurrentSlideView();
        if (slideView != null) {
            GestureTracker tracker = slideView.getTracker(0);
            if (tracker instanceof ShapeTracker) {
                ((ShapeTracker)tracker).multiSelectMode = true;
                activity.getSpopupViewManager().refreshPopup();
            }
        }
        return false;
    }
}
