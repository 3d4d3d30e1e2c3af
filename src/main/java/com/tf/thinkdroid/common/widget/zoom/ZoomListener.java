package com.tf.thinkdroid.common.widget.zoom;

/**
 * Told the zoom ratio the user picked with the zoom controls.
 */
public interface ZoomListener {
    /**
     * @param zoomRatio the new ratio
     * @param commit true when the gesture ended and the ratio is final
     */
    void zoom(float zoomRatio, boolean commit);
}
