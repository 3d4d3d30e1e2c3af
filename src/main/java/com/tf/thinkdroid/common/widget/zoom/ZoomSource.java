package com.tf.thinkdroid.common.widget.zoom;

import android.view.View;

/**
 * What one-finger zoom controls zoom: its current ratio and limits, the view they sit on, and the
 * context menu shown for a tap that does not zoom.
 */
public interface ZoomSource {
    float getCurrentZoomRatio();

    float getMinimumZoomRatio();

    float getMaximumZoomRatio();

    View getParent();

    boolean enabledContextMenu();

    void showContextMenu();
}
