package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class ActivationUtils {
    private static final String LICENSE_FILE = "license";

    private ActivationUtils() {
    }

    /**
     * Check if the license file exists.
     * 
     * @param context the Context.
     * @return true if the license file exists.
     */
    public static boolean isLicenseFileExist(Context context) {
        // Looks only in this app's private files directory, not on external storage.
        File file = context.getFileStreamPath(LICENSE_FILE);
        return file.exists();
    }

    /**
     * Create new Intent for Activation Screen.
     * 
     * @return the new intent instance.
     */
    public static Intent createIntent() {
        return IntentUtils.createForActivationScreen();
    }
}
