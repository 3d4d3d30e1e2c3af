package com.tf.thinkdroid.common.widget.track;

// Interface to notify changing the tracked object.
public interface TargetChangeListener {
    /**
     * Notify changing the target object to the one, which is interested in.
     * @param oldValue Tracking object.
     * @param newValue A set target object.
     */
    void onTargetChange(Object oldValue, Object newValue);
}
