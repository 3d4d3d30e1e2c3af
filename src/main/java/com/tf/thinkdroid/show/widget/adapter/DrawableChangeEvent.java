package com.tf.thinkdroid.show.widget.adapter;

import java.util.EventObject;

/**
 * Tells the views of an adapter that its drawables changed: type 1 for the drawable of one slide
 * (given by its index), 2 and 3 for the whole set (the count or sizes changed), 4 to ask a slide to
 * load.
 */
public class DrawableChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int eventType;
    private final int slideIndex;

    public DrawableChangeEvent(Object source, int eventType, int slideIndex) {
        super(source);
        this.eventType = eventType;
        this.slideIndex = slideIndex;
    }

    public int getEventType() {
        return eventType;
    }

    /** The slide the event concerns, -1 for all. */
    public int getSlideIndex() {
        return slideIndex;
    }
}
