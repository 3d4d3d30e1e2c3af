/*
 * Replaces the selection with the laid-out line that contains the current range's mark, found
 * through the root view. With no current range, or no line found, it does nothing.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.Range;

/**
 * A editor action that select current line. 
 *
 */
public class SelectLine extends WriteEditModeAction {

    public SelectLine(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        Range currentRange = getActivity().getDocument().getSelection().current();
        if(currentRange != null) {
            // The line is looked up by story, mark and mark bias, so the mark end of the selection
            // decides which line is chosen.
            Range lineRange = getActivity().getRootView().getLine(currentRange.getStory(), currentRange.getMark(), currentRange.getMarkBias());
            if(lineRange != null) {
                getActivity().getDocument().getSelection().addRange(lineRange, true);
            }
        }
    }
}
