package com.tf.thinkdroid.common.widget.event;

/**
 * Told when a scroller's position changes.
 */
public interface ScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
