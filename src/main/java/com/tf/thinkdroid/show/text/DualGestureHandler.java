package com.tf.thinkdroid.show.text;

import android.view.ScaleGestureDetector;

import com.tf.thinkdroid.common.view.TFScaleGestureDetector;

/**
 * The gestures of the text editor dialog: a pinch zooms the text (between half and four times),
 * and touching shows the zoom controls for a while.
 */
final class DualGestureHandler extends TFScaleGestureDetector.TFSimpleOnScaleGestureListener {

    private static final float MIN_ZOOM = 0.5f;

    private static final float MAX_ZOOM = 4f;

    private final EditTextDialog dialog;

    private float zoom;

    DualGestureHandler(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        zoom = dialog.getZoomFactor();
        dialog.showZoomControls();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        zoom *= detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        dialog.setZoomFactor(Math.max(MIN_ZOOM, Math.min(zoom, MAX_ZOOM)));
        dialog.restartTimeOut();
    }
}
