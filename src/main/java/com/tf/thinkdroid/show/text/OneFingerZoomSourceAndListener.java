/*
 * Adapts the gesture handler's root view to the one-finger zoom controls. It names the parent
 * scroll view, reports the current zoom factor and bounds it to 0.25–1.0. It also turns off the
 * controls' context menu and leaves zoom and showContextMenu with empty bodies.
 */
package com.tf.thinkdroid.show.text;

import android.view.View;

import com.tf.thinkdroid.common.widget.zoom.ZoomListener;
import com.tf.thinkdroid.common.widget.zoom.ZoomSource;

class OneFingerZoomSourceAndListener implements ZoomSource, ZoomListener {

    private final GestureHandler gestureHandler;

    OneFingerZoomSourceAndListener(GestureHandler gestureHandler) {
        super();
        this.gestureHandler = gestureHandler;
    }

    @Override
    public boolean enabledContextMenu() {
        return false;
    }

    @Override
    public View getParent() {
        return gestureHandler.mRootView.getContainer().getParentScrollView();
    }

    @Override
    public float getCurrentZoomRatio() {
        return gestureHandler.mRootView.getZoomFactor();
    }
    
    @Override
    public float getMaximumZoomRatio() {
        return 1.0f;
    }
    
    @Override
    public float getMinimumZoomRatio() {
        return 0.25f;
    }
    
    @Override
    public void showContextMenu() {
    }
    
    @Override
    public void zoom(float zoomFactor, boolean commit) {
    }
}
