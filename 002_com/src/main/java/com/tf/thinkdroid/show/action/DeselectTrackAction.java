package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * @category Action
 */
public final class DeselectTrackAction extends ShowAction {
    public DeselectTrackAction(ShowEditorActivity activity, int resid) {
        super(activity, 2131493235 /*R.id.A_DRAWING_DESELECT_TRACK*/);
    }

    /**
     * Turns off multi-select on the shape tracker and refreshes the menu, if the current view has
     * one.
     */
    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        ShowEditorActivity activity = (ShowEditorActivity)this.getShowActivity();
        SlideView slideView = activity.getCurrentSlideView();
        // Nothing happens when there is no slide view or the tracker is not a ShapeTracker.
        if(slideView != null) {
            GestureTracker tracker = slideView.getTracker(0);
            if(tracker instanceof ShapeTracker) {
            	((ShapeTracker)tracker).multiSelectMode = false;
            	activity.getSpopupViewManager().updateMenu();
            }
        }
        
        return false;
    }
}
