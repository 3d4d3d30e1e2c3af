package com.tf.thinkdroid.scribblepad;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.tf.thinkdroid.common.widget.track.ShapeAdapter;

/**
 * Lets a shape tracker find, measure and resize the scribble shapes of a pad. Scribble shapes
 * are not rotated, so a resize maps the path from its old bounds onto the new ones.
 */
final class TrackerListener implements ShapeAdapter {

    private final ShapeContainer container;

    TrackerListener(ShapeContainer container) {
        this.container = container;
    }

    @Override
    public Object findShapeAt(float x, float y) {
        return container.findShapeByCoordination(x, y);
    }

    @Override
    public RectF getShapeBounds(Object shape) {
        RectF bounds = new RectF();
        ((ScribbleShape) shape).computeBounds(bounds, true);
        return bounds;
    }

    @Override
    public float getShapeRotation(Object shape) {
        return 0;
    }

    @Override
    public boolean isRotatationChangeable(Object shape) {
        return false;
    }

    @Override
    public void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds) {
        Matrix m = new Matrix();
        m.setRectToRect(oldBounds, newBounds, Matrix.ScaleToFit.FILL);
        ((ScribbleShape) shape).transform(m);
        invalidate();
    }

    @Override
    public void onRotationChanged(Object shape, float oldRotation, float newRotation) {
        RectF bounds = getShapeBounds(shape);
        Matrix m = new Matrix();
        m.setRotate(newRotation - oldRotation, bounds.centerX(), bounds.centerY());
        ((ScribbleShape) shape).transform(m);
        invalidate();
    }

    private void invalidate() {
        if (container instanceof View) {
            ((View) container).invalidate();
        }
    }
}
