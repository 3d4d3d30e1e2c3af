package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;

/**
 * Default action for each view type in Editor application.
 */
public abstract class WriteEditorAction extends WriteAction {

    /**
     * Constructor.
     * 
     * @param activity   editor activity
     * @param actionID   it's supposed to be a constant value defined in {@link R.id} normally.
     */
    public WriteEditorAction(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public WriteEditorActivity getActivity() {
        // The cast holds because the constructor only accepts a WriteEditorActivity.
        return (WriteEditorActivity)super.getActivity();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() {
        // An action is disabled whenever the root view is disabled, whatever the base class
        // decides.
        return super.isEnabled() && getActivity().getRootView().isEnabled();
    }
}
