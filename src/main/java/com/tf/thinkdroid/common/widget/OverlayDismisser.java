/*
 * Removes an overlay window view on a later pass of the handler's queue; repeated requests made
 * before it runs collapse into one removal.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

public final class OverlayDismisser {
    static View overlayView;

    /**
     * Bound to the looper of the thread that first initializes this class.
     */
    private static final Handler handler = new Handler();

    private static final Runnable dismissRunnable = new Runnable() {
        public void run() {
            View view = overlayView;
            // Does nothing if no view is set or the view is no longer attached.
            if (view != null && view.getParent() != null) {
                WindowManager wm = (WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(view);
                overlayView = null;
            }
        }
    };

    public static void scheduleDismiss() {
        Handler h = handler;
        h.removeCallbacks(dismissRunnable);
        h.post(dismissRunnable);
    }
}
