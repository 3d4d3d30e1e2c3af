/*
 * Turns off multi-select mode on the active slide view's tracker when that tracker is a
 * ShapeBoundsTracker, then has the mode handler update the toolbar state.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * @category Action
 */
public final class DeselectTrackAction extends ShowAction {
    public DeselectTrackAction(ShowEditorActivity activity, int resid) {
        super(activity, 2131493235 /*R.id.A_DRAWING_DESELECT_TRACK*/);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        ShowEditorActivity activity = (ShowEditorActivity)this.getShowActivity();
        SlideView slideView = activity.getActiveSlideView();
        // Nothing happens when there is no slide view or the tracker is no shape tracker.
        if(slideView != null) {
            Tracker tracker = slideView.getTracker();
            if (tracker instanceof ShapeBoundsTracker) {
                ((ShapeBoundsTracker) tracker).multiSelectMode = false;
                // Called only after the flag is cleared, so the toolbar update sees multi-select
                // already off.
                activity.getModeHandler().updateToolbarState();
            }
        }
        
        // Returns false whether or not anything changed.
        return false;
    }
}
