/*
 * Declares a single no-argument callback, onPopup, for implementers to handle.
 */
package com.tf.thinkdroid.common.widget;

public interface OnPopupListener {
    public abstract void onPopup();
}
