package com.tf.thinkdroid.show.common.view;

import com.tf.thinkdroid.common.widget.IZoomableView;

/**
 * The interface definition for the zoom change.
 */
public interface ZoomChangeListener {
    /**
     * Receives the view whose zoom changed, with the zoom factor before and after the change.
     */
    void onZoomChange(IZoomableView view, float oldZoom, float newZoom);
}
