package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.DensityUtils;

/**
 * Base of the trackers that move, resize and rotate selected shapes by touch. Touch events go to
 * a gesture detector: a press picks the tracker mode from the handle under the finger
 * ({@link #getTargetMode(MotionEvent)}), scrolls change the tracked frames and the release
 * commits them. Modes: 0 none, 1 move, 2..5 resize by the NW, NE, SW, SE handle, 6 rotate.
 */
public abstract class AbstractTracker extends TrackerDrawable implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    /** The host that finds and changes shapes; subclasses may keep their own. */
    protected final TrackerHost host;

    /** The kind of shapes the owner tracks (owner defined). */
    protected final int shapeType;

    public final Paint trackerPaint;

    public int handleRadius;

    public int mode;

    /** the resizing handler resource */
    public Bitmap HANDLER_RESIZE_IMG;

    /** the rotating handler resource */
    protected Bitmap HANDLER_ROTATION_IMG;

    protected final int HANDLER_LINE_COLOR = 0xff005247;

    private final GestureDetector gestureDetector;

    public AbstractTracker(Context context, TrackerHost host, int shapeType) {
        this.host = host;
        this.shapeType = shapeType;
        float density = context.getResources().getDisplayMetrics().density;
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(HANDLER_LINE_COLOR);
        linePaint.setStrokeWidth(1 * density);
        trackerPaint = linePaint;
        handleRadius = (int) Math.round(7.5 * density) / 2;
        HANDLER_RESIZE_IMG = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_handler_resize_new);
        HANDLER_ROTATION_IMG = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_handler_rotation_new);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setOnDoubleTapListener(this);
    }

    /** The tracker mode for a press at the event position. */
    public abstract int getTargetMode(MotionEvent event);

    /** Selects the shape at the view position. */
    public abstract void setTarget(float x, float y);

    /** Reads the tracked frames again from the target. */
    public abstract void updateTracker(Object target);

    /** The frames follow the new target. */
    @Override
    public void onTargetChanged(Object oldTarget, Object newTarget) {
        super.onTargetChanged(oldTarget, newTarget);
        updateTracker(newTarget);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode, MotionEvent event) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        boolean result = gestureDetector.onTouchEvent(e);

        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A tracker that takes the press keeps a scrolling parent from stealing the drag.
            if (result && view.getParent() != null) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            result |= onPointerDown(e);
            break;
        case MotionEvent.ACTION_UP:
            result |= onUp(e);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            result |= onPointerUp(e);
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * A press on a handle or on the tracked shape starts that mode; a press elsewhere selects the
     * shape there and starts nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        int mode = getTargetMode(e);
        if (mode == 0) {
            setTarget(e.getX(), e.getY());
        }
        setMode(mode, e);
        return mode != 0;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public boolean onPointerDown(MotionEvent e) {
        return false;
    }

    public boolean onPointerUp(MotionEvent e) {
        return false;
    }

    /** Commits the gesture at the release; true if there was one. */
    public boolean onUp(MotionEvent e) {
        return false;
    }

    /** Shows the owner's context menu for a tap that started no gesture. */
    public boolean showContextMenu(MotionEvent e) {
        return false;
    }

    /**
     * The mode for a press on a frame drawn with the given rotation: a corner handle resizes, the
     * top center rotates (if rotatable), inside the frame moves.
     */
    public int getTargetMode(MotionEvent event, RectF bounds, float rotation, boolean rotatable) {
        float threshold = handleRadius * 2;
        float left = bounds.left, top = bounds.top, right = bounds.right, bottom = bounds.bottom;
        float x = event.getX();
        float y = event.getY();
        if (rotation != 0.0f) {
            float[] point = new float[] { x, y };
            Matrix matrix = new Matrix();
            matrix.setRotate(-rotation, bounds.centerX(), bounds.centerY());
            matrix.mapPoints(point);
            x = point[0];
            y = point[1];
        }
        int mode = 0;
        if (Math.abs(y - bottom) < threshold) {
            if (Math.abs(x - right) < threshold) {
                mode = 5;
            } else if (Math.abs(x - left) < threshold) {
                mode = 4;
            }
        } else if (Math.abs(y - top) < threshold) {
            if (Math.abs(x - right) < threshold) {
                mode = 3;
            } else if (Math.abs(x - left) < threshold) {
                mode = 2;
            }
        }
        if (mode == 0 && rotatable && Math.abs(x - bounds.centerX()) < threshold
                && Math.abs(y - (top - handleRadius * 2 - DensityUtils.dpToPx(10))) < threshold) {
            mode = 6;
        }
        if (mode == 0 && x > left && x < right && y > top && y < bottom) {
            mode = 1;
        }
        return mode;
    }

    /** Draws a frame with its corner handles, and the rotation handle if rotatable. */
    protected void draw(Canvas canvas, RectF bounds, float rotation, boolean rotatable) {
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        Paint paint = trackerPaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(HANDLER_LINE_COLOR);
        canvas.drawRect(bounds, paint);
        paint.setFilterBitmap(true);
        int r = handleRadius;
        if (HANDLER_RESIZE_IMG != null) {
            canvas.drawBitmap(HANDLER_RESIZE_IMG, bounds.left - r, bounds.top - r, paint);
            canvas.drawBitmap(HANDLER_RESIZE_IMG, bounds.right - r, bounds.top - r, paint);
            canvas.drawBitmap(HANDLER_RESIZE_IMG, bounds.left - r, bounds.bottom - r, paint);
            canvas.drawBitmap(HANDLER_RESIZE_IMG, bounds.right - r, bounds.bottom - r, paint);
        }
        if (rotatable && HANDLER_ROTATION_IMG != null) {
            canvas.drawBitmap(HANDLER_ROTATION_IMG, bounds.centerX() - r,
                    bounds.top - r * 3 - DensityUtils.dpToPx(10), paint);
        }
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        trackerPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        trackerPaint.setColorFilter(cf);
    }
}
