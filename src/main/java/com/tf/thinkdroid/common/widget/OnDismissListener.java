/*
 * Declares a single no-argument callback, onDismiss, for implementers to handle.
 */
package com.tf.thinkdroid.common.widget;

public interface OnDismissListener {
    public abstract void onDismiss();
}
