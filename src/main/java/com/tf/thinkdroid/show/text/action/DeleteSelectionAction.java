/*
 * Cuts the selection. With text selected it runs the copy action, then runs the backspace action
 * inside one compound edit so the deletion undoes as a single step. A bare caret does nothing.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextSelection;

public final class DeleteSelectionAction extends TextEditAction {

    public DeleteSelectionAction(ShowEditorActivity activity, int resId) {
        super(activity, R.id.KEY_ACTION_DELETE_SELECTION);
    }
    
    @Override
    protected final void doIt(ActionParams s) {
        RootView root = getRootView();
        TextSelection r = root.getSelection().getCurrentRange();
        if (!r.hasSelection()) {
            return;
        }
        
        // Copying first puts the selected text on the clipboard before it is removed.
        getActivity().getAction(R.id.KEY_ACTION_COPY).action(s);
        
        getActivity().getUndoManager2().beginCompound();
        getActivity().getAction(R.id.KEY_ACTION_BACKSPACE).action(s);
        getActivity().getUndoManager2().endCompound();
    }

}
