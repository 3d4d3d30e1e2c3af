/*
 * Opens the help page in a viewing app, choosing between two string resources by the language of
 * the default locale.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.Locale;

public final class OpenHelpAction extends ShowAction{

    public OpenHelpAction(ShowActivity activity, int controlID) {
        super(activity, R.id.control_main_help);
    }
    
    @Override
    protected final boolean runWithoutIntent(ActionParams t) {
        Intent supportIntent = new Intent(Intent.ACTION_VIEW);
        String langStr = Locale.getDefault().getLanguage();
        // The language code "ko" selects one resource and every other language gets the other; the
        // method returns true after starting the activity.
        if (langStr.equals("ko")) {
            supportIntent.setData(Uri.parse(getShowActivity().getString(2131165693)));
        } else {
            supportIntent.setData(Uri.parse(getShowActivity().getString(2131165692)));
        }
        getShowActivity().startActivity(supportIntent);
        
        return true;
    }
    
}
