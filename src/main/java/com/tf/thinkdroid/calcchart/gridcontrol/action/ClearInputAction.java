/*
 * Empties the grid control's edit text, collapses it back to one line if it had grown, and returns
 * focus to it so the next entry can be typed at once.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlEditText;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

/**
 * Input string, which is entered in edit text, is refreshed.
 */
public final class ClearInputAction extends ViewAction {
    
    /**
     * @param activity the activity
     * @param mode not used
     */
    public ClearInputAction(ActionFrameWorkActivity activity, int mode) {
        super(activity, R.id.action_clear_input);
    }

    @Override
    protected final void doIt(ActionParams parameters) {
        GridControlEditText editText = ((GridControlActivity) getActivity()).editText;
        
        // Only a multi-line field is reset to a single line, so a field already on one line keeps
        // its settings.
        if (editText.getLineCount() > 1)  {
            editText.setLines(1);
        }
        editText.setText("");
        editText.requestFocus();
    }
}
