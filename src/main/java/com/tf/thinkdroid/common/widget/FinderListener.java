/*
 * Declares a single no-argument callback, onReplace, for implementers to handle.
 */
package com.tf.thinkdroid.common.widget;

public interface FinderListener {
    void onReplace();
}
