package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Tracker of one shape's frame: it keeps the frame and rotation read from the target through a
 * {@link ShapeAdapter}, draws them with the handles, picks the mode under a press and, when a
 * mode starts, keeps the frame and rotation of that moment ({@link #downBounds},
 * {@link #downRotation}) for the subclass that drags it.
 */
public class BoundsTracker extends AbstractTracker {

    /** Finds the shapes and takes the changes made with this tracker. */
    protected final ShapeAdapter adapter;

    /** The frame when the current mode started. */
    protected final RectF downBounds = new RectF();

    /** The rotation when the current mode started. */
    protected float downRotation;

    private final RectF trackerBounds = new RectF();

    private float trackerRotation;

    private boolean trackerRotationChangeable;

    /**
     * @param context the context
     * @param adapter the adapter that finds and changes the shapes
     * @param handleSize the size of a handle in pixels
     */
    public BoundsTracker(Context context, ShapeAdapter adapter, int handleSize) {
        super(context, null, 0);
        this.adapter = adapter;
        this.handleRadius = handleSize / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        if (getTarget() != null) {
            draw(canvas, trackerBounds, trackerRotation, trackerRotationChangeable);
        }
    }

    @Override
    public int getTargetMode(MotionEvent event) {
        if (getTarget() == null) {
            return 0;
        }
        return getTargetMode(event, trackerBounds, trackerRotation, trackerRotationChangeable);
    }

    /** A new mode starts from the frame and rotation as they are now. */
    @Override
    public void setMode(int mode, MotionEvent event) {
        super.setMode(mode, event);
        downBounds.set(trackerBounds);
        downRotation = trackerRotation;
    }

    @Override
    public void setTarget(float x, float y) {
        setTarget(adapter.findShapeAt(x, y));
    }

    @Override
    public void updateTracker(Object target) {
        if (target != null) {
            trackerBounds.set(adapter.getShapeBounds(target));
            trackerRotation = adapter.getShapeRotation(target);
            trackerRotationChangeable = adapter.isRotatationChangeable(target);
        } else {
            trackerBounds.setEmpty();
            trackerRotation = 0;
            trackerRotationChangeable = false;
        }
        invalidateSelf();
    }

    /** The current frame; changes to it move the tracker. */
    public RectF getTrackerBounds() {
        return trackerBounds;
    }

    public void setTrackerBounds(RectF bounds) {
        trackerBounds.set(bounds);
        invalidateSelf();
    }

    public void setTrackerBounds(float left, float top, float right, float bottom) {
        trackerBounds.set(left, top, right, bottom);
        invalidateSelf();
    }

    public float getTrackerRotation() {
        return trackerRotation;
    }

    public void setTrackerRotation(float rotation) {
        trackerRotation = rotation;
        invalidateSelf();
    }

    public boolean isTrackerRotationChangeable() {
        return trackerRotationChangeable;
    }
}
