/*
 * Moves the document selection to the next search match, or reruns the search when no matching
 * selection exists. onNext is the finder's next-button callback. It compares the current selection
 * with the Find action's last result and then takes one of two paths: it delegates to Find with
 * select index 0, or it calls action, which runs doIt under the selection lock. The isFindAction
 * and isKeywordChanged flags are inherited from AbstractFind.
 */
package com.tf.thinkdroid.write.viewer.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;

public class FindNext extends AbstractFind implements FinderView.OnNextListener{
    
    public FindNext(WriteActivity activity,int actionID) {
        super(activity,actionID);
    }

    /**
     * {@inheritDoc}
     */
    protected void doIt(Extras extras) {
        WriteActivity activity = getActivity();
        final Selection selection = activity.getDocument().getSelection();        
        try {
            // Unlocking in finally releases the lock even if focusNext or done throws.
            selection.lock();
            selection.focusNext();
            done(null);
        } finally {
            selection.unlock();
        }
    }

    public void onNext() {
        final Find find = (Find)getActivity().getAction(R.id.write_action_find);
        WriteActivity activity = getActivity();
        final Selection selection = activity.getDocument().getSelection();       
        // With no selection there is no current hit to step from, so a fresh search is forced.
        if (!selection.hasSelection()) {
            isFindAction = true;
        } else {
            final Range[] range = find.getResult();
            // A selection that still equals Find's result means the user is stepping through
            // matches, so plain focusNext is enough.
            if(compareRanges(selection.getRanges(), range)) {
                isFindAction = false;
            } else {
                isFindAction = true;
            }
        }
        // A changed keyword also forces a new search, since the old result belongs to the previous
        // word.
        if (isFindAction || isKeywordChanged) {
            final Extras extras = new TFAction.Extras(1);
            extras.put(Find.SELECT_INDEX, Integer.valueOf(0));
            setExtraKeyword(extras, find.findWord);
            find.action(extras);
            // Both flags are cleared so the next press steps through the new result instead of
            // searching again.
            isFindAction = false;
            isKeywordChanged = false;
        } else {
            action(null);
        }
    }
}
