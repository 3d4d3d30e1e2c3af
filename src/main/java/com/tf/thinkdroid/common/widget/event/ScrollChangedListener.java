package com.tf.thinkdroid.common.widget.event;

/**
 * Told when a scroller's position changes and when the user's scrolling touch goes down, moves
 * or goes up (the IScrollChangeEvent actions).
 */
public interface ScrollChangedListener extends ScrollListener {
    void onScrollStateChanged(int type);
}
