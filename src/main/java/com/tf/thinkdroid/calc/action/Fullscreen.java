/*
 * Switches the viewer between full-screen and normal mode, and keeps the menu label in step with
 * the current state.
 */
package com.tf.thinkdroid.calc.action;

import android.view.MenuItem;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class Fullscreen extends CalcViewerAction {
    /**
     * Creates an Action.
     *
     * @param activity
     * @param actionID
     */
    public Fullscreen(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        CalcViewerActivity activity = getActivity();
        activity.toggleFullScreenMode();
        // The mode is read after the toggle, so the toast names the mode just entered.
        final String toastMsg = activity.isFullScreenMode() ? activity.getString(R.string.fullscreen) : activity.getString(R.string.normalscreen);
        activity.showToastMessage(toastMsg);
    }

    @Override
    public void onPrepareMenuItem(MenuItem item) {
        CalcViewerActivity activity = getActivity();
        // The title offers the opposite of the current mode: in full screen it reads normal
        // screen, and the reverse in normal mode.
        if (activity.isFullScreenMode()) {
            item.setTitle(R.string.normalscreen);
        } else {
            item.setTitle(R.string.fullscreen);
        }
    }
}
