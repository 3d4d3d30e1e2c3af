/*
 * Leaves the current write activity for view mode, and is enabled only for loaded local files of a
 * type that supports view mode.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Intent;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class GotoViewMode extends WriteAction {

    public GotoViewMode(WriteActivity activity,int actionID) {
        super(activity,actionID);
    }

    /**
     * {@inheritDoc}
     */
    protected void doIt(Extras extras) {
        WriteActivity activity = getActivity();
        boolean isModified = activity.getDocumentContext().isModified();
        Intent intent = activity.getIntent();
        // For a modified document the activity is only flagged with isGotoView and no view intent
        // is started here.
        if (isModified) {
            activity.isGotoView(true);
        } else  {
            Intent viewIntent = IntentUtils.createForExchangeWrite(intent, 2, activity.getFileName(), activity);
            activity.startActivity(viewIntent);
        }
        // The activity finishes on both branches.
        activity.finish();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEnabled() {
        boolean ret = super.isEnabled();
        WriteActivity activity = getActivity();
        // All five checks must pass, and the null check on activity comes before any call on it.
        return ret && activity!=null && activity.isLoadCompleted()  && activity.getRootView()!=null && activity.isLocalFile && activity.isViewModeSupportedType();
    }
}
