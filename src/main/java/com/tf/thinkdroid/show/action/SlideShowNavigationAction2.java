/*
 * Base class for slide-show navigation actions. It tags the action parameters as navigation, runs
 * an overridable hook, then hands off to the base action. The default hook refreshes the
 * slide-show view and, when the notepad pen tool is in mode 4, schedules the controls to hide.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.AnimationManager;
import com.tf.thinkdroid.show.notepad.NotepadController;

public class SlideShowNavigationAction2 extends ShowAction {

    public SlideShowNavigationAction2(ShowActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected boolean runWithoutIntent(ActionParams actionParams) {
        setExtraActionType(actionParams, ShowAction.ShowActionType.SLIDE_SHOW_NAVIGATION.toString());

        onNavigate();
        return super.runWithoutIntent(actionParams);
    }

    /**
     * This is called before calling super.runWithoutIntent().
     * Subclasses override it if they want to perform extra operation.
     */
    protected void onNavigate() {
        refreshSlideState();
    }

    /**
     * Declared final so subclass hooks can call it but cannot change it. A missing animation
     * manager or notepad only skips the hide scheduling; the view is refreshed in every case.
     */
    protected final void refreshSlideState() {
        ShowActivity activity = getShowActivity();
        AnimationManager animationManager = activity.getAnimationController();
        if (animationManager != null) {
            NotepadController notepadView = animationManager.getNotepadView();
            if (notepadView != null) {
                if (notepadView.penTool.mode == 4) {
                    activity.scheduleControlHide();
                }
            }
        }

        activity.getSlideShowView().refresh();
    }
}
