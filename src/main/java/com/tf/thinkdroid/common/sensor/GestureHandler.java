package com.tf.thinkdroid.common.sensor;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs gesture callbacks on the looper they were asked for.
 */
public class GestureHandler extends Handler {
    public GestureHandler(Looper looper) {
        super(looper);
    }
}
