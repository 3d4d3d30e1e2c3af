/*
 * Called by the finder's previous button through FinderView.previousListener when that listener is
 * set.
 */
package com.tf.thinkdroid.common.widget;

public interface PreviousListener {
    void onPrevious();
}
