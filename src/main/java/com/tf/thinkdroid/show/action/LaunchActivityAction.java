/*
 * Opens the about screen. executeIntent builds the about intent with IntentUtils, puts a fixed
 * title resource id under "title", and passes the intent to startActivityOrToast.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * 情報画面を起動するAction。
 * 
 */
public final class LaunchActivityAction extends ShowAction {
    public LaunchActivityAction(ShowActivity showActivity, int actionID) {
        // The actionID argument is not used; super always receives the fixed resource id shown.
        super(showActivity, 2131492970);
    }
    
    @Override
    protected final void executeIntent(ActionParams params) {
        // This override replaces ShowAction.executeIntent entirely, so createIntent, the NOTHING
        // action-type tag and runWithoutIntent are never reached.
        final ShowActivity showActivity = getShowActivity();
        
		final Intent intent = IntentUtils.createAboutIntent(showActivity);
		intent.putExtra("title", 2131165190);
		IntentUtils.startActivityOrToast(showActivity, intent, true);
    }

}
