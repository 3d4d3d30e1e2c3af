package com.tf.thinkdroid.custom.boxnet;

import android.content.Context;

import java.io.File;

/**
 * Helpers for files that come from Box.
 */
public class BoxNetUtils {

    /**
     * The folder under the application's cache that holds local copies of Box files; it is made
     * if missing.
     */
    public static String getTempDir(Context context) {
        File dir = new File(context.getCacheDir(), "boxnet");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
