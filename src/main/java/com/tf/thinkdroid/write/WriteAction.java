/*
 * Base for write-module actions. It ties their enabled state to the activity's loading and to
 * whichever item container the screen size selects.
 */
package com.tf.thinkdroid.write;

import android.view.MenuItem;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.IItemStateContainer;

public abstract class WriteAction extends TFAction {
    
    /* Action categories */
    public static int ACTION_CATEGORY_ACTIONBAR = 1 << 12 | 1 << 8 | 1 << 4 | 1 << 0;
    
    public WriteAction(WriteActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    @Override
    public WriteActivity getActivity() {
        return (WriteActivity)super.getActivity();
    }
    
    @Override
    public void onPrepareMenuItem(MenuItem menuItem) {
        // Menu items mirror isEnabled, so they stay disabled until the document has loaded.
        menuItem.setEnabled(isEnabled());
    }
    
    /**
     * Does nothing here; the editor root view calls it on each listed action before refreshing the
     * action bar.
     */
    public void onPrepareActionState() {
    }
    
    public void setEnabled(boolean b) {
        WriteActivity activity = getActivity();
        IItemStateContainer container;
        // Large screens keep action items in the state popup manager, others in the action bar
        // manager.
        if (AndroidUtils.isLargeScreen(activity)) {
            container = activity.getSPopupManager();
        } else {
            container = activity.getActionbarManager();
        }
        container.setEnabled(getActionID(), b);
    }
    
    @Override
    public boolean isEnabled() {
        WriteActivity activity = getActivity();
        
        // False until the activity exists, has finished loading, and has both a root view and a
        // document.
        return ((activity != null) && activity.isLoadCompleted() && (activity.getRootView() != null) && (activity.getDocument() != null));
    }
}
