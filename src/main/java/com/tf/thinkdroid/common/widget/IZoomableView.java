package com.tf.thinkdroid.common.widget;

/**
 * A view that a zoom container scales: its zoom and its size at that zoom.
 */
public interface IZoomableView {
    float getZoom();

    /** @return the zoom actually set (within the view's limits) */
    float setZoom(float zoom);

    int getWidth();

    int getHeight();
}
