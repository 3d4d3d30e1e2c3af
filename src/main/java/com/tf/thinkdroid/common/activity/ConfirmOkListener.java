/*
 * Handles the clear-cache dialog's OK button by passing the stored key, path and preference to the
 * host activity's clearCache.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.Preference;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
    
    ConfirmOkListener(ClearCacheDialogFragment dialog, String key, String path, Preference pref) {

        this.dialog = dialog;
        this.key = key;
        this.path = path;
        this.preference = pref;
    }

    public void onClick(DialogInterface dialogInterface, int which) {

        // The activity is fetched at click time rather than stored, so a retained fragment reaches
        // its current host after a rotation; the host must be a CacheManagementActivity.
        Activity activity = dialog.getActivity();
        ((CacheManagementActivity) activity).clearCache(key, path, preference);
    }
    
    final ClearCacheDialogFragment dialog;
    final String key;
    final String path;
    final Preference preference;
}
