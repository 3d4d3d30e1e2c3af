/*
 * Flips the activity's verticalScrolling flag on each run and updates this action's action bar
 * item to match. The subtitle string is chosen by the new state. The icon is loaded in both
 * branches but applied only on devices older than Honeycomb.
 */
package com.tf.thinkdroid.show.action;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Toggle vertical scrolling and horizontal scrolling.
 */
public final class ToggleOptionAction extends ShowAction {

    public ToggleOptionAction(final ShowActivity activity, final int actionBarIndex) {
        super(activity, 2131492973);
    }
    
    @Override
    protected void doIt(ActionParams params) {
        final ShowActivity activity = getShowActivity();
        final ActionBarController actionbarManager = activity.getActionbarManager();
        final Resources r = activity.getResources();
        
        final int actionId = getActionID();
        Drawable icon = null;
        
        if (activity.verticalScrolling) {
            activity.verticalScrolling = false;
            actionbarManager.setItemSubtitle(actionId, r.getString(2131165324));
            icon = r.getDrawable(2130838160);
        }else {
            activity.verticalScrolling = true;
            icon = r.getDrawable(2130838160);
            actionbarManager.setItemSubtitle(actionId, r.getString(2131165323));
        }
        // On Honeycomb and later, only the subtitle is updated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            actionbarManager.setItemIcon(actionId, icon);
        }
    }
}
