/*
 * Declares reading and setting a zoom factor, plus zoom-change listener registration.
 */
package com.tf.thinkdroid.show.common.view;

public interface Zoomable {
    public float getZoom();
    public float setZoom(float zoom);
    public void addZoomChangeListener(ZoomChangeListener listener);
}
