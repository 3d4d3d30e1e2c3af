/*
 * Integer codes for the three phases of a scroll gesture.
 */
package com.tf.thinkdroid.common.widget.event;

public interface IScrollChangeEvent {

    static final int SCROLL_ACTION_DOWN = 0;
    static final int SCROLL_ACTION_UP = 1;
    static final int SCROLL_ACTION_MOVE = 2;

}
