/*
 * Runs on a background thread started by TimedToast.show, polling every 50 ms until
 * TimedToast.expireTime passes, then marks its owner idle and cancels the toast.
 */
package com.tf.thinkdroid.common.util;

import android.os.Build;

final class TimedToastCanceller implements Runnable {

    final TimedToast owner;

    TimedToastCanceller(TimedToast timedhashmap) {
        super();
        owner = timedhashmap;
    }

    @Override
    public final void run() {
        do {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (TimedToast.expireTime >= System.currentTimeMillis());

        owner.timerIdle = true;
        // The toast is cancelled only on KitKat and later; on earlier versions it runs its full
        // LENGTH_LONG.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            owner.toast.cancel();
        }
    }
}
