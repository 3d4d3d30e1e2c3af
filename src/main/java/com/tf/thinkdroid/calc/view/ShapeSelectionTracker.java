package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.SelectionHandleResources;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.common.widget.track.TrackerChangeListener;
import com.tf.thinkdroid.drawing.view.PaintFactory;

/**
 * This is the tracker that handles the selection of shapes. For shape tracking,
 * see {@link SheetShapeHitHandler}.
 * 
 */
public final class ShapeSelectionTracker extends ShapeTracker implements
    TargetChangeListener {

    /** the instance of calc activity */
    private CalcViewerActivity activity;

    /** the current hit shape */
    protected IShape hitShape;

    /** the updated screen density */
    private float density;

    /** the paint used to paint selections */
    private Paint strokePaint;

    /** is selection update pended? */
    protected boolean selectionPending;

    /** has a long press occured on the current selection? */
    public boolean longPressed;

    /** the sheet view that shows this tracker; it is redrawn when the selection changes. */
    private SheetView callback;

    /**
     * Constructor.
     */
    public ShapeSelectionTracker(CalcViewerActivity activity, TrackerChangeListener host, int flags) {
        super(activity, host, flags);
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;

        strokePaint = PaintFactory.createPaint();
        strokePaint.setStrokeWidth(1.5f * density);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(SelectionHandleResources.getHandleColor(1));
    }

    /**
     * Sets the target silently
     * 
     * @param shapes
     */
    public void setCallback(SheetView view) {
        callback = view;
    }

    public void setTargetSilently(ShapeCollection shapes) {
        selectionPending = false;
        super.applyTargets(shapes);
    }
    
    /**
     * @see com.tf.thinkdroid.common.widget.track.TargetChangeListener#onTargetChange(Object,
     *      Object)
     */
    @Override
    public void onTargetChange(Object oldTarget, Object newTarget) {
        ShapeCollection oldShapes = (ShapeCollection)oldTarget;
        ShapeCollection newShapes = (ShapeCollection)newTarget;

        // Both targets are copied via subRange so later changes to the originals do not affect the
        // selection flags set below.
        oldShapes = (oldShapes != null) ? oldShapes.subRange(0, oldShapes
            .size()) : null;
        newShapes = (newShapes != null) ? newShapes.subRange(0, newShapes
            .size()) : null;

        // Emptying the selection deselects every old shape; going from empty to non-empty selects
        // every new shape.
        if ((newShapes == null || newShapes.size() == 0)
            && (oldShapes != null)) {

            // remove the selection
            ShapeUtils.setAllShapesSelected(oldShapes, false);
        } else if ((oldShapes == null || oldShapes.size() == 0)
            && newShapes != null && newShapes.size() != 0) {

            // add the selection
            ShapeUtils.setAllShapesSelected(newShapes, true);
        } else if (newShapes != null && oldShapes != null) {

            int oldCount = oldShapes.size();
            int newCount = newShapes.size();

            // When both sides are non-empty, every old shape is deselected and then every new
            // shape is selected.
            if (oldCount > 0) {
                ShapeUtils.setAllShapesSelected(oldShapes, false);
            }

            if (newCount > 0) {
                ShapeUtils.setAllShapesSelected(newShapes, true);
            }
        }

        // The update event is only sent for selections started by setTarget(float, float);
        // setTargetSilently clears the flag first.
        if (callback != null) {
            callback.invalidate();
        }
        if (selectionPending) {
            activity.propertyChange(CVMutableEvent.create(this,
                "shapeSelectionUpdate", null, null));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (activity.isFullScreenMode()) {
            return;
        }

        // draw tracker with selection outline
        if (getTarget() == null) {
            return;
        }

        if (trackerItems == null || trackerItems.size() <= 0) {
            return;
        }

        // only the first selected shape gets a tracker
        TrackItem ti = (TrackItem)trackerItems.get(0);

        RectF r = ti.dragRect;

        // steal the shape that is selected
        ShapeCollection shapes = (ShapeCollection)getTarget();
        IShape shape = shapes.getShape(0);

        if (shape == null) {
            return;
        }

        // calculate drawn area
        float left = r.left;
        float top = r.top;
        float right = r.right;
        float bottom = r.bottom;

        // stretch rectangle E-W or N-S if it is too narrow or tall to be
        // clicked
        float c = 2 * handleRadius;

        float whitespace = (right - left) - c;

        if (whitespace < 0) {
            whitespace *= 0.5f;
            left += whitespace;
            right -= whitespace;
        }
        whitespace = (bottom - top) - c;
        if (whitespace < 0) {
            whitespace *= 0.5f;
            top += whitespace;
            bottom -= whitespace;
        }

        float w = right - left;
        float h = bottom - top;

        // pivot point is the center of the area
        float pivotX = left + w * 0.5f;
        float pivotY = top + h * 0.5f;

        canvas.save();

        // rotate +- 180 about it
        float A = (float)shape.getRotation();

        if (shape.isFlipH()) {
            A = -A;
        }

        if (shape.isFlipV()) {
            A += 180.0f;
            A = -A;
        }

        canvas.rotate(A, pivotX, pivotY);

        // The cursor is drawn only when the stretched area exceeds c in at least one direction.
        if (w > c || h > c) {
           SelectionHandleResources.drawCursor(canvas, (int)left, (int)top, (int)right, (int)bottom);
        }
        canvas.restore();
    }

    @Override
    public final boolean onUp(MotionEvent e) {
        longPressed = false;
        return super.onUp(e);
    }

    @Override
    public final boolean onPointerDown(MotionEvent e) {
        return super.onPointerDown(e);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
        float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        ShapeRange selection = (ShapeRange)getTarget();
        boolean r = false;
        // A context menu is shown only when the tapped shape from onDown belongs to the current
        // selection.
        if (selection != null && selection.contains(hitShape)) {
            r = showContextMenu(e);
        }

        return r;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        hitShape = (IShape)host.findShapeAt(e.getX(), e.getY());
        if (hitShape != null) {
            ShapeRange range = (ShapeRange)getTarget();
            if (range != null && range.size() > 0) {
                // A press on an already selected shape is consumed here so the base tracker does
                // not re-target it.
                if (range.contains(hitShape)) {
                    return true;
                }
            }
        }
        return super.onDown(e);
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        longPressed = true;
    }

    @Override
    public final void setTarget(float x, float y) {
        selectionPending = true;
        super.setTarget(x, y);
    }

    @Override
    public final void setTarget(Object t) {
        // Unlike setTarget(float, float), this does not set selectionPending, so no update event
        // is sent.
        super.applyTargets((ShapeCollection)t);
    }

    /**
     * Replaces the tracker's existing target with a new one
     * 
     * @param newTarget
     *            The new target to install.
     */
    @Override
    public final void applyTargets(ShapeCollection newTarget) {
        super.applyTargets(newTarget);
    }

    @Override
    public final int getTargetMode(MotionEvent e) {
        return 0;
    }
    
    @Override
    public final boolean showContextMenu(MotionEvent e) {
        return true;
    }
}
