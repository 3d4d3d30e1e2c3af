package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short message over the screen for a given number of milliseconds; it goes away by itself
 * after that time.
 */
public class ContextToast {

    private final Toast toast;
    private final long duration;

    private ContextToast(Toast toast, long duration) {
        this.toast = toast;
        this.duration = duration;
    }

    /** A message shown for duration milliseconds once show is called. */
    public static ContextToast makeText(Context context, CharSequence text, long duration) {
        return new ContextToast(Toast.makeText(context, text, Toast.LENGTH_SHORT), duration);
    }

    public void show() {
        toast.show();
        if (duration >= 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }
}
