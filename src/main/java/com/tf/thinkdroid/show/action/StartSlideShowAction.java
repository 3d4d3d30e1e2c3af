/*
 * Handles the pen button during a running slide show: an accepted click pauses playback, hides the
 * show controls, shows the navigation bar and switches the notepad to a pen preset. The
 * lastClickTime field it updates is the same one EndSlideShowAction reads in mode 0, so the two
 * actions share one 1000 ms throttle.
 */
package com.tf.thinkdroid.show.action;

import android.os.SystemClock;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.ToolbarButtonsController;

/**
 * Pauses the show and enters pen annotation mode (presentation mode 2).
 */
public final class StartSlideShowAction extends ShowAction {
    @Override
    protected final void doIt(ActionParams vals) {
        ShowActivity act = getShowActivity();
        SlideShowControls controller = act.getSlideShowControls();
        // Clicks less than 1000 ms after the last accepted click are ignored.
        if (SystemClock.elapsedRealtime() - controller.lastClickTime >= 1000) {
            // Only accepted clicks reset the timer, so rapid repeated taps cannot stretch the
            // ignore window.
            controller.lastClickTime = SystemClock.elapsedRealtime();
            controller.setVisibility(View.GONE);
            act.cancelControlHide();
            act.getSlideShowView().pauseShow();
            
            ToolbarButtonsController btn = act.getNavigationBar();
            // The quaternary button is tinted only when a preview image exists.
            if (btn.previewImage != null) {
                btn.quaternaryButton.setColorFilter(act.getResources().getColor(2131427611));
            }
            btn.container.setVisibility(View.VISIBLE);
            act.onObjectEvent(3, null);
            
            NotepadController notepad = act.getAnimationController().getNotepadView();
            notepad.applyPenPreset(6);
            // In mode 2, EndSlideShowAction hides the navigation bar again, and ShowEditModeAction
            // resets the mode to 0.
            act.getStateManager().presentationMode = 2;
            act.setControlsVisibility(8);
        }
    }

    public StartSlideShowAction(ShowActivity showActivity, int menuItemID) {
        // The menuItemID argument is ignored and a fixed id is passed instead.
        super(showActivity, 2131492987);
    }
}
