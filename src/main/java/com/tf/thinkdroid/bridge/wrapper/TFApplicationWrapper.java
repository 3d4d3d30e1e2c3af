/*
 * Presents a TFApplication as a plain Application by forwarding three pairs of callback
 * registration methods (lifecycle, component and assist-data) to it. All other Application
 * behaviour is inherited unchanged and is not forwarded.
 */
package com.tf.thinkdroid.bridge.wrapper;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks;

import com.tf.thinkdroid.common.app.TFApplication;

/**
 * Every override forwards to delegate, so callbacks are registered on that TFApplication rather
 * than on this object.
 */
public class TFApplicationWrapper extends Application {
    /**
     * Set only in the constructor and never reassigned, so each unregister call reaches the same
     * object its register call did; a null value surfaces as a NullPointerException on the first
     * forwarded call.
     */
    private TFApplication delegate;

    /**
     * Wraps the given application; the register and unregister calls go to it.
     */
    public TFApplicationWrapper(TFApplication delegate) {
        this.delegate = delegate;
    }

    @Override
    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        this.delegate.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    @TargetApi(14)
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        this.delegate.registerComponentCallbacks(callback);
    }

    /**
     * Assist-data listeners exist on Application only from API level 18, while the other four
     * methods date from 14, hence the differing TargetApi levels.
     */
    @Override
    @TargetApi(18)
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener listener) {
        this.delegate.registerOnProvideAssistDataListener(listener);
    }

    @Override
    @TargetApi(14)
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        this.delegate.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    @TargetApi(14)
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        this.delegate.unregisterComponentCallbacks(callback);
    }

    @Override
    @TargetApi(18)
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener listener) {
        this.delegate.unregisterOnProvideAssistDataListener(listener);
    }
}
