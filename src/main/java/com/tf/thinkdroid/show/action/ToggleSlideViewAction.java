/*
 * Toggles the slide-show notepad between pen modes 5 and 4. From any mode other than 5, it hides
 * the notepad toolbar, shows the controls and selects 5. From 5, it selects 4 and clears the razer
 * button's background. The base action runs either way.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.NotepadController;

public final class ToggleSlideViewAction extends ShowAction {
    public ToggleSlideViewAction(ShowActivity editor, int id) {
        super(editor, 2131492986);
    }

    @Override
    protected boolean runWithoutIntent(ActionParams actionParams) {
        ShowActivity activity = getShowActivity();
        NotepadController npController = activity.getAnimationController().getNotepadView();
        if(npController.penTool.mode != 5) {
            npController.setToolbarVisibility(View.GONE);
            activity.getSlideShowControls().setVisibility(View.VISIBLE);
            npController.selectPen(5);
        } else {
            npController.selectPen(4);
            activity.getSlideShowControls().razerButton.setBackgroundDrawable(null);
        }
        
        return super.runWithoutIntent(actionParams);
    }
}
