/*
 * Exposes the gesture listener's root view to the zoom widgets. The zoom factor and the view are
 * read from that root view, while set requests are ignored.
 */
package com.tf.thinkdroid.show.text;

import android.view.View;

import com.tf.thinkdroid.common.widget.zoom.ManualZoomable;
import com.tf.thinkdroid.common.widget.zoom.ZoomControl;

/**
 * Adapts the {@link RootView} for scale and zoom
 */
final class ZoomAdapter implements ZoomControl, ManualZoomable {
    private final TextSelectionGestureListener listener;

    /**
     * Constructor
     *
     * @param listener the gesture listener whose root view is adapted
     */
    ZoomAdapter(TextSelectionGestureListener listener) {
        this.listener = listener;
    }

    // --------------------------------------------------------------------------------------------
    // ZoomControl
    // --------------------------------------------------------------------------------------------

    @Override
    public void setZoomScale(float scale) {
        // intentionally ignored
    }

    @Override
    public float getZoomScale() {
        // Reads the root view through the listener on each call, so it always reflects that view's
        // current zoom factor.
        return listener.rootView.getZoomFactor();
    }

    @Override
    public float getMaxZoom() {
        // Together with getMinZoom, this limits zooming to the range 0.25 to 1.0.
        return 1.0F;
    }

    @Override
    public float getMinZoom() {
        return 0.25F;
    }

    // --------------------------------------------------------------------------------------------
    // ManualZoomable
    // --------------------------------------------------------------------------------------------

    @Override
    public View getView() {
        return listener.rootView.getView();
    }
}
