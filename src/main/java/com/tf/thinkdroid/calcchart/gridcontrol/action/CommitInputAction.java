package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

/**
 * Cell value is set according to the input cell string, which is applied for
 * this action.
 */
public final class CommitInputAction extends ViewAction {
    
    /**
     * @param activity the activity
     * @param mode not used
     */
    public CommitInputAction(ActionFrameWorkActivity activity, int mode) {
        super(activity, R.id.action_commit_input);
    }

    @Override
    protected final void doIt(ActionParams parameters) {
        GridControlActivity activity = (GridControlActivity) getActivity();
        // The whole edit text content is committed, including an empty string.
        String text = activity.editText.getText().toString();
        // Commits a input.
        activity.bookView.sheetView.setSelectedCellText(text);
        // Action states are refreshed because the new cell text can change which actions are
        // enabled.
        activity.updateActionStates();
    }
}
