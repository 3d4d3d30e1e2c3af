/*
 * Moves the document selection to the previous search match, mirroring FindNext. onPrevious is the
 * finder's previous-button callback. When there is no selection, when the selection differs from
 * Find's last result, or when the keyword changed, it reruns Find from select index 0. Otherwise
 * action runs doIt, which calls focusPrevious under the selection lock.
 */
package com.tf.thinkdroid.write.viewer.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;

public class FindPrevious extends AbstractFind implements FinderView.OnPreviousListener {
    
    public FindPrevious(WriteActivity activity,int actionID) {
        super(activity,actionID);        
    }

    /**
     * {@inheritDoc}
     */
    protected void doIt(Extras extras) {
        WriteActivity activity = getActivity();
        final Selection selection = activity.getDocument().getSelection();      
        try {
            // The lock is held only around focusPrevious and done, and finally releases it on
            // exceptions too.
            selection.lock();
            selection.focusPrevious();
            done(null);
        } finally {
            selection.unlock();
        }
    }

    public void onPrevious() {
        final Find find = (Find)getActivity().getAction(R.id.write_action_find);
        WriteActivity activity = getActivity();
        final Selection selection = activity.getDocument().getSelection();
        // No selection gives no position to step back from, so a new search is required.
        if (!selection.hasSelection()) {
            isFindAction = true;
        } else {
            final Range[] range = find.getResult();
            if (compareRanges(selection.getRanges(), range)) {
                isFindAction = false;
            } else {
                isFindAction = true;
            }
        }
        // Note the new search starts at index 0, not at the last match, even though this is the
        // previous direction.
        if (isFindAction || isKeywordChanged) {
            final Extras extras = new TFAction.Extras(1);
            extras.put(Find.SELECT_INDEX, Integer.valueOf(0));
            setExtraKeyword(extras, find.findWord);
            find.action(extras);
            isFindAction = false;
            // Resetting both flags means the following press calls focusPrevious directly.
            isKeywordChanged = false;
        } else {
            action(null);
        }
    }
}
