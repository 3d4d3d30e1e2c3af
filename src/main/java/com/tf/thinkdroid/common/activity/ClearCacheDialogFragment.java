/*
 * Shows a confirmation dialog whose message, cache key, path and preference key come from the
 * fragment's arguments. The preference key is looked up on the host CacheManagementActivity, and
 * the OK listener passes key, path and preference to its clearCache. The instance is retained
 * across configuration changes. onDestroyView clears the dismiss message so the dialog survives
 * the view teardown.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.Preference;

/**
 * The DialogFragment for Cache Management. This fragment will ask user before
 * clearing cache.
 *
 */
public final class ClearCacheDialogFragment extends DialogFragment {

    CacheManagementActivity cacheActivity;

    public ClearCacheDialogFragment() {
        super();
    }

    /**
     * The activity set here is replaced in onCreateDialog by the current host whenever arguments
     * are present, so the field does not need to outlive a rotation.
     */
    public ClearCacheDialogFragment(CacheManagementActivity cacheActivity) {
        super();

        this.cacheActivity = cacheActivity;
    }

    /*
     * (non-Javadoc)
     * @see android.app.DialogFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes; onCreateDialog takes cacheActivity from the current
        // host again after rotation.
        setRetainInstance(true);
    }

    /*
     * (non-Javadoc)
     * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity activity = getActivity();
        AlertDialog alertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        Bundle arguments = getArguments();
        // With no arguments the dialog has no message or buttons; the confirm path requires the
        // "message", "key", "path" and "pref_key" arguments.
        if (arguments == null) {
            alertDialog = builder.create();
        }
        else {
            String message = arguments.getString("message");
            final String key = arguments.getString("key");
            final String path = arguments.getString("path");
            // The cast requires the host activity to be a CacheManagementActivity; any other host
            // throws ClassCastException here.
            cacheActivity = (CacheManagementActivity) activity;
            final Preference pref = cacheActivity.findPreference(arguments.getString("pref_key"));

            alertDialog = builder
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new ConfirmOkListener(this, key, path, pref))
                    .setNegativeButton(R.string.cancel, new ConfirmCancelListener(this))
                    .setTitle(R.string.title)
                    .create();

            // This blocks only outside touches; the back key can still cancel the dialog, which
            // then does nothing, like the negative button.
            alertDialog.setCanceledOnTouchOutside(false);
        }

        return alertDialog;
    }

    /*
     * (non-Javadoc)
     * @see android.app.DialogFragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is destroyed during a configuration change.
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
