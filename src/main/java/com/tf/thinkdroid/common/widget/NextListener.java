/*
 * Declares a single no-argument callback, onNext, for implementers to handle.
 */
package com.tf.thinkdroid.common.widget;

public interface NextListener {
    void onNext();
}
