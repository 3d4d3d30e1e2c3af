package com.tf.thinkdroid.show.flow;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.show.common.widget.ZoomScrollView;

/**
 * A fling handler that can work out the speed to fling a scroll view so that it comes to rest a
 * given distance away, with the scroller's friction.
 */
public abstract class AbstractFlingHandler implements IFlingHandler {

    /** The scroller's deceleration, in pixels per second squared. */
    private final float deceleration;

    public AbstractFlingHandler(Context context) {
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        // as Android's Scroller: gravity in inches per second squared times the pixels per inch
        deceleration = SensorManager.GRAVITY_EARTH * 39.37f * ppi * ViewConfiguration.getScrollFriction();
    }

    /** The fling speed, in pixels per second, that travels the distance before stopping. */
    public double computeVelocity(int distance) {
        return Math.sqrt(2.0 * deceleration * Math.abs(distance));
    }

    public void onFling(ZoomScrollView view, int dx, int dy) {
        view.fling((int) Math.round(Math.signum(dx) * computeVelocity(dx)),
                (int) Math.round(Math.signum(dy) * computeVelocity(dy)));
    }

    public void onStopFling(ZoomScrollView view) {
        view.getScroller().forceFinished(true);
    }

    public void onFinishedFling(ZoomScrollView view) {
    }
}
