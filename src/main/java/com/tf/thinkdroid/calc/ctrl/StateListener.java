package com.tf.thinkdroid.calc.ctrl;

public interface StateListener {

    /**
     * Called when the enablility of the action has changed.
     */
    public void onStateChanged();
}
