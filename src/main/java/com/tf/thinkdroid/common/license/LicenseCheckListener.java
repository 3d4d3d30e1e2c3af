/*
 * Receives the outcome of the license check and drives LicenseCheckActivity: it dismisses the
 * progress dialog, then finishes the activity or shows its error or expiry dialog.
 */
package com.tf.thinkdroid.common.license;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tf.thinkdroid.common.util.ActivityLauncher;

final class LicenseCheckListener
                implements DismissListener {
    final LicenseCheckActivity activity;
    
    LicenseCheckListener(LicenseCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLicenseChecked(boolean isValid) {
        // Callbacks that arrive after the activity has begun finishing are ignored, so no dialog
        // is touched on a closing activity.
        if (!activity.isFinishing()) { 
            activity.dismissDialog(4);
            if (isValid){
                activity.setResult(Activity.RESULT_OK);
                ActivityLauncher.setLicenseChecked(activity, true);
                activity.finish();
            } else {
                ConnectivityManager cm = 
                  (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // An invalid result with a live network connection is treated as expiry. With no
                // connection the activity still finishes with RESULT_OK, but the license-checked
                // mark is not set.
                if (info != null && info.isConnected()){
                    activity.showDialog(2);
                } else {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }
    }

    @Override
    public final void onLicenseError(int errCode) {
        if (!activity.isFinishing()) { 
            activity.dismissDialog(4);
            
            String strMessage = activity.getString(R.string.MSG_S_E_LOG_ERROR);
            // errCode fills the error message format. The text is stored before showDialog(1)
            // because onPrepareDialog reads it.
            String message = String.format(strMessage, errCode);
            activity.errorMessage = message;
            activity.showDialog(1);
        }
    }
}
