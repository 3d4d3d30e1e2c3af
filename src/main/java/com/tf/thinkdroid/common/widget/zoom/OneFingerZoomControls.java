package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Zooming with one finger: a double tap followed by a drag up or down zooms the source in or out
 * (one view height doubles or halves the zoom), within the source's limits; lifting the finger
 * commits the zoom. A double tap without a drag shows the source's context menu when it has one.
 */
public class OneFingerZoomControls {

    private final int touchSlop;

    private final int doubleTapTimeout;

    private ZoomSource source;

    private final ArrayList<ZoomListener> listeners = new ArrayList<ZoomListener>();

    /** Whether a zoom gesture is under way. */
    private boolean shown;

    private boolean dragged;

    private long lastUpTime;

    private float startY;

    private float startZoom;

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            return handleTouch(event);
        }
    };

    public OneFingerZoomControls(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    }

    public void setZoomSource(ZoomSource source) {
        this.source = source;
    }

    public void addZoomListener(ZoomListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The listener to give the touches of the zoomed view. */
    public View.OnTouchListener getOnTouchListener() {
        return touchListener;
    }

    /** Whether a one-finger zoom is under way (the touches belong to it). */
    public boolean isShown() {
        return shown;
    }

    private boolean handleTouch(MotionEvent event) {
        if (source == null || event.getPointerCount() > 1) {
            shown = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getEventTime() - lastUpTime <= doubleTapTimeout) {
                    shown = true;
                    dragged = false;
                    startY = event.getY();
                    startZoom = source.getCurrentZoomRatio();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (shown) {
                    float dy = startY - event.getY();
                    if (dragged || Math.abs(dy) > touchSlop) {
                        dragged = true;
                        fireZoom(zoomFor(dy), false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                lastUpTime = event.getEventTime();
                if (shown) {
                    if (dragged) {
                        fireZoom(zoomFor(startY - event.getY()), true);
                    } else if (source.enabledContextMenu()) {
                        source.showContextMenu();
                    }
                    shown = false;
                    lastUpTime = 0;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                shown = false;
                break;
        }
        return shown;
    }

    /** The zoom for a drag of dy pixels: one height of the source's view doubles the zoom. */
    private float zoomFor(float dy) {
        View parent = source.getParent();
        float height = parent != null && parent.getHeight() > 0 ? parent.getHeight() : 1;
        float zoom = (float) (startZoom * Math.pow(2, dy / height));
        return Math.max(source.getMinimumZoomRatio(), Math.min(zoom, source.getMaximumZoomRatio()));
    }

    private void fireZoom(float zoom, boolean commit) {
        for (ZoomListener listener : new ArrayList<ZoomListener>(listeners)) {
            listener.zoom(zoom, commit);
        }
    }
}
