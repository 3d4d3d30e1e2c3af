/*
 * Base class for actions that work only inside the show editor. It narrows the activity that
 * ShowAction holds to ShowEditorActivity through casts. Subclasses can reach the editor activity
 * and its editable root view directly, and refreshSlideUi redraws by invalidating the editor's
 * active slide.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.EditorRootView;

/**
 * Base class of the actions that work in the show editor.
 */
public abstract class ShowEditorAction extends ShowAction {

    public ShowEditorAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    /**
     * @see ShowAction#getActivity()
     */
    @Override
    public ShowEditorActivity getActivity() {
        return getEditorActivity();
    }

    /**
     * @see ShowAction#getShowActivity()
     */
    public final ShowEditorActivity getEditorActivity() {
        // The cast holds because the constructor only accepts a ShowEditorActivity.
        return (ShowEditorActivity)super.getShowActivity();
    }
    
    
    public final EditorRootView getEditableRootView() {
        return ((ShowEditorActivity)super.getShowActivity()).getStateManager().getSelectableRootView();
    }
    
    /**
     * @see com.tf.thinkdroid.show.action.ShowAction#refreshSlideUi()
     */
    @Override
    protected void refreshSlideUi() {
        
        ShowEditorActivity activity = (ShowEditorActivity)super.getShowActivity();

        activity.invalidateActiveSlide();
    }
}
