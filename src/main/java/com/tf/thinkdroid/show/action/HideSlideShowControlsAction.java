/*
 * Hides the slide-show control bar and returns to pen drawing. It cancels the pending auto-hide,
 * re-enables touch on the show view, shows the notepad toolbar and reloads the current slide's
 * drawn shapes. Clicks that arrive within one second of the last accepted click are dropped.
 */
package com.tf.thinkdroid.show.action;

import android.os.SystemClock;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

public final class HideSlideShowControlsAction extends ShowAction {
    @Override
    protected boolean runWithoutIntent(ActionParams actionParams) {
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();

        SlideShowControls slideShowControls = activity.getSlideShowControls();
        // elapsedRealtime is monotonic, so changes to the wall clock cannot stretch or shrink the
        // one-second window.
        if (SystemClock.elapsedRealtime() - slideShowControls.lastClickTime < 1000) {
            // 1 초이내에 받은 클릭은 무시
            return false;
        }
        // The time is stamped only for accepted clicks, so the window counts from the last
        // accepted one: after a click accepted at 0 ms, a click at 600 ms is dropped and one at
        // 1100 ms goes through.
        slideShowControls.lastClickTime = SystemClock.elapsedRealtime();

        slideShowControls.setVisibility(View.GONE);
        activity.cancelControlHide();
        activity.getSlideShowView().enableTouch();

        NotepadController npController = activity.getAnimationController().getNotepadView();
        npController.setToolbarVisibility(View.VISIBLE);
        if (npController.getPreviousMode() != 4) {
            npController.setMode(npController.penType + 1);
        }
        // The current slide's shapes are removed first, then the page shapes are loaded again, and
        // only then are the controls refreshed to match.
        npController.removeShape(activity.getSlideController().currentSlideIndex);
        npController.loadPageShapes();
        npController.refreshControls();

        if ( activity.getSlideShowControls().razerButton != null ) {
            activity.getSlideShowControls().razerButton.setBackgroundDrawable(null);
        }

        activity.setControlsVisibility(View.GONE);
        return super.runWithoutIntent(actionParams);
    }

    public HideSlideShowControlsAction(ShowActivity activity, int id) {
        super(activity, 2131492997);
    }
}
