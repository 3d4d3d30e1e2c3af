/*
 * Ends the slide show by hiding the on-screen controls that belong to the current presentation
 * mode, cancelling their pending auto-hide and making one view visible again.
 */
package com.tf.thinkdroid.show.action;

import android.os.SystemClock;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.ToolbarButtonsController;

public final class EndSlideShowAction extends ShowAction {
    @Override
    protected final boolean runWithoutIntent(ActionParams isChecked) {
        ShowActivity act = getShowActivity();
        switch (act.getStateManager().presentationMode) {
        case 0:
            SlideShowControls controller = act.getSlideShowControls();
            // Mode 0 debounces taps: within 1000 ms of the previous accepted click the action
            // returns false and changes nothing, e.g. a click at 5600 ms after one at 5000 ms is
            // ignored.
            if (SystemClock.elapsedRealtime() - controller.lastClickTime >= 1000) {
                controller.lastClickTime = SystemClock.elapsedRealtime();
                controller.setVisibility(View.GONE);
                ToolbarButtonsController widgetContainer = act.getNavigationBar();
                widgetContainer.container.setVisibility(View.GONE);
                break;
            }
            return false;
        // Mode 2 hides only the navigation bar; other modes hide nothing here.
        case 2:
            ToolbarButtonsController container = act.getNavigationBar();
            container.container.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        act.cancelControlHide();
        act.findViewById(2131493040).setVisibility(View.VISIBLE);
        return super.runWithoutIntent(isChecked);
    }

    public EndSlideShowAction(ShowActivity showActivity, int menuItemID) {
        super(showActivity, 2131492979);
    }
}
