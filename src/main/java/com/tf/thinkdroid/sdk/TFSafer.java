package com.tf.thinkdroid.sdk;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps the screen of an SDK activity from being captured (screenshots, screen recording and the
 * thumbnail of the recent apps) when the client app asks for it (bPreventScreenCapture).
 */
public class TFSafer {

    public TFSafer(Activity activity) {
        secure(activity);
    }

    /**
     * The thumbnail for the recent apps is taken when the activity pauses.
     */
    public void onPause(Activity activity) {
        secure(activity);
    }

    public void onResume(Activity activity) {
        secure(activity);
    }

    private static void secure(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
