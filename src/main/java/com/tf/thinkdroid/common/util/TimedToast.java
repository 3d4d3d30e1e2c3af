/*
 * Wraps an Android Toast so it can be shown for a custom time in milliseconds, as well as for the
 * standard LENGTH_SHORT and LENGTH_LONG. A custom time shows the toast as LENGTH_LONG, and show
 * starts a TimedToastCanceller thread that cancels it once the shared expireTime passes. The
 * custom time can therefore shorten the toast but never keep it past LENGTH_LONG.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 시간 설정이 가능한 {@link android.widget.Toast} 구현체
 */
public final class TimedToast {

    public Toast toast;
    /**
     * -1 marks a standard length left to the Toast itself, and any other value is milliseconds.
     * Because LENGTH_SHORT and LENGTH_LONG are 0 and 1, custom times of 0 or 1 ms are taken as
     * those constants.
     */
    private int duration;

    private Thread timerThread;
    /**
     * Static and so shared by all instances: showing any timed toast moves the deadline that every
     * running canceller waits for.
     */
    static long expireTime;
    /**
     * Package-private so the canceller thread can set it back to true when it finishes.
     */
    boolean timerIdle = true;

    public static TimedToast makeToast(Context context, CharSequence charsequence, int duration) {
        TimedToast timedHashMap = new TimedToast();

        if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
            timedHashMap.duration = -1;
            timedHashMap.toast = Toast.makeText(context, charsequence, duration);
        } else {
            timedHashMap.duration = duration;
            timedHashMap.toast = Toast.makeText(context, charsequence, Toast.LENGTH_LONG);
        }

        return timedHashMap;
    }

    public final void show() {
        toast.show();
        if (duration != -1) {

            // For toast disappear earlier.
            expireTime = System.currentTimeMillis() + duration;
            // A new thread starts only when none exists or the last one has finished; while one
            // runs, a repeated show just pushes expireTime later.
            if (timerThread == null || timerIdle) {
                this.timerIdle = false;
                timerThread = new Thread(new TimedToastCanceller(this));
                timerThread.start();
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof TimedToast == false)
            return false;

        TimedToast timedtoast = (TimedToast) obj;
        if (duration != timedtoast.duration)
            return false;

        // Compares the toast with the other TimedToast's toast.
        return toast.equals(timedtoast.toast);
    }

    @Override
    public final int hashCode() {
        return toast.hashCode();
    }

    public final void setDuration(int duration) {
        if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
            this.duration = -1;
            toast.setDuration(duration);
        } else {
            this.duration = duration;
            toast.setDuration(Toast.LENGTH_LONG);
        }
    }

    public final void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public final void setText(CharSequence charsequence) {
        toast.setText(charsequence);
    }

    @Override
    public final String toString() {
        return toast.toString();
    }
}
