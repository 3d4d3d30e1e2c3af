package com.tf.thinkdroid.show.widget.adapter;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideShowAnimationUtils;

import java.awt.Dimension;

/**
 * The size at which the slide show draws a slide: the slide of the open document scaled to fit the
 * screen in its present orientation. {@link #getWidth()} / {@link #getScale()} is the slide's own
 * width in pixels.
 */
public final class ThumbnailSize {
    private final ShowActivity activity;

    public ThumbnailSize(ShowActivity activity) {
        this.activity = activity;
    }

    /** The zoom that fits the slide into the screen. */
    public float getScale() {
        return SlideShowAnimationUtils.getFitZoom(activity, activity.getOrientation());
    }

    public int getWidth() {
        return getSize().width;
    }

    public int getHeight() {
        return getSize().height;
    }

    private Dimension getSize() {
        return activity.getCore().getDocument().getScaledSlideSize(getScale());
    }
}
