/*
 * Base for slide-show navigation actions: each run tags its parameters with the
 * SLIDE_SHOW_NAVIGATION type, calls the overridable onNavigate hook and then the superclass run.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.AnimationManager;
import com.tf.thinkdroid.show.notepad.NotepadController;

public class SlideShowNavigationAction extends ShowAction {
    protected void onNavigate() {
    	this.resetSlideMode();
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams isChecked) {
        setExtraActionType(isChecked, ShowActionType.SLIDE_SHOW_NAVIGATION.toString());
        onNavigate();
        return super.runWithoutIntent(isChecked);
    }

    public SlideShowNavigationAction(ShowActivity showActivity, int menuItemID) {
        super(showActivity, menuItemID);
    }

    /**
     * A missing animation manager or notepad is skipped. Pen mode on the slide show view is
     * switched off in every case, and auto-hide is rescheduled only when the pen tool type is 4.
     */
    protected final void resetSlideMode() {
        ShowActivity actions = getShowActivity();
        AnimationManager manager = actions.getAnimationController();
        if (manager != null) {
            NotepadController notepad = manager.getNotepadView();
            if (notepad != null && notepad.penTool.toolType == 4) {
                actions.scheduleControlHide();
            }
        }
        actions.getSlideShowView().setPenMode(false);
    }
}
