/*
 * Declares a single no-argument callback, onClose, for implementers to handle.
 */
package com.tf.thinkdroid.common.widget;

public interface CloseListener {
    void onClose();
}
