package com.tf.thinkdroid.common.sensor;

import android.app.Activity;
import android.view.SurfaceHolder;

/**
 * Motion detection for an activity. A device's provider class (BuildConst.MOTION_PROVIDER_CLASS)
 * extends this and reports what its sensors see through detected(); this class itself has no
 * sensors, so an instance made with a null activity detects nothing and lets callers start and
 * stop it without checks.
 */
public class MotionProvider {
    protected final Activity activity;
    protected IMotionHandler handler;
    protected MotionHandler motionHandler;
    protected SurfaceHolder surfaceHolder;
    private boolean started;

    public MotionProvider(Activity activity) {
        this.activity = activity;
    }

    public void setHandler(IMotionHandler handler) {
        this.handler = handler;
    }

    /**
     * The screen's handler of the motions a device's provider reports beside the motion types.
     */
    public void setMotionHandler(MotionHandler motionHandler) {
        this.motionHandler = motionHandler;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    /**
     * Prepares detection; a provider is stopped until start().
     */
    public void init() {
        started = false;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        stop();
        handler = null;
        surfaceHolder = null;
    }

    /**
     * Hands a detected motion to the handler while the provider is started.
     */
    protected void detected(int motionType) {
        if (started && handler != null) {
            handler.onMotionDetect(motionType);
        }
    }
}
