package com.tf.thinkdroid.common.sensor;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * A device's rear touch pad, named by AddOnConfig.REAR_GD_IMPL; it needs a public constructor
 * (Activity, GestureListener, Handler).
 */
public abstract class RearGestureDetectorImpl {
    public abstract void register(Activity activity, GestureListener listener, Handler handler);

    public abstract boolean onTouchEvent(MotionEvent event);
}
