/*
 * Switches the slide show from pen use back to plain viewing. It hides the navigation bar, shows
 * the slideshow controls with auto-hide, resumes the show and turns the pen off.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.NotepadController;
import android.view.View;

public final class ShowEditModeAction extends ShowAction {
    @Override
    protected final void doIt(ActionParams vals) {
        ShowActivity activity = getShowActivity();
        activity.getNavigationBar().container.setVisibility(View.GONE);
        activity.getSlideShowControls().setVisibility(View.VISIBLE);
        activity.scheduleControlHide();
        activity.getSlideShowView().resumeShow();
        activity.getStateManager().penActive = false;
        NotepadController notepad = activity.getAnimationController().getNotepadView();
        // 4 is the same value SlideShowNavigationAction compares the pen tool type with before
        // scheduling auto-hide.
        notepad.selectPen(4);
        activity.getStateManager().presentationMode = 0;
    }

    public ShowEditModeAction(ShowActivity showActivity, int menuItemID) {
        super(showActivity, menuItemID);
    }
}
