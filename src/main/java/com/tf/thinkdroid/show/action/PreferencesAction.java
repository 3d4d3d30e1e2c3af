/*
 * Opens ShowPreferences in edit mode when the document's drm_edit_permission flag allows it, and
 * in view mode otherwise. The flag counts as true when absent, and the activity's SDK mode is
 * passed along as an extra.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;

/**
 * Opens the ShowPreferences activity.
 */
public final class PreferencesAction extends ShowAction {

    public PreferencesAction(final ShowActivity activity, final int titleResId) {
        super(activity, 2131492972);
    }
    
    @Override
    protected Intent createIntent() {
        final ShowActivity activity = getShowActivity();
        boolean editable = activity.getDocumentContext().getBoolean("drm_edit_permission", true);
        final String action = (editable ? Intent.ACTION_EDIT : Intent.ACTION_VIEW);
        
        Context context = activity.getApplicationContext();
        
        final Intent it = new Intent(context, ShowPreferences.class);
        it.putExtra("SDKMode", activity.isSDKMode());
        it.setAction(action);
        return it;
    }


    @Override
    protected boolean runDefault() {
        // Asks the activity to prepare for finishing, then returns false.
        getShowActivity().prepareFinish();
        return false;
    }
}
