package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One frame of the crop: aim 0 is the picture (it keeps its aspect ratio when resized), aim 1
 * the part of it the shape shows. A frame is moved from inside (hit 9) and resized by its
 * handles: 1 top left, 2 top, 3 top right, 4 right, 5 bottom right, 6 bottom, 7 bottom left,
 * 8 left (the side handles only with octangular resize). Rotated frames are hit and moved in
 * their own unrotated space, turned about the rotation centre.
 */
public class CropTracker {

    public enum ModifyMode { None, Move, Grow }

    /** Touch distance of a handle, in pixels. */
    private static final float HIT_SLOP = 24f;
    /** The smallest width and height a frame is resized to. */
    private static final float MIN_SIZE = 10f;

    private final CropView view;
    public final int aim;
    public final int trackerType;
    private final Bitmap handle;
    public boolean octangularResize;
    public float rotationCenterX;
    public float rotationCenterY;
    /** The frame rounded to whole pixels. */
    public final Rect frameRect = new Rect();
    private final RectF rect = new RectF();
    private Rect viewRect;
    private boolean maintainAspect;
    private float rotation;
    private ModifyMode mode = ModifyMode.None;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropTracker(CropView view, int aim, Bitmap handle) {
        this.view = view;
        this.aim = aim;
        this.trackerType = aim;
        this.handle = handle;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        framePaint.setColor(aim == 0 ? Color.GRAY : Color.WHITE);
    }

    /** Lays the frame out in the view; the rotation centre starts at the frame's centre. */
    public void setup(Rect viewRect, RectF rect, boolean maintainAspect, float rotation) {
        this.viewRect = viewRect;
        this.maintainAspect = maintainAspect;
        this.rotation = rotation;
        this.rect.set(rect);
        rect.round(frameRect);
        setRotationCenter(rect.centerX(), rect.centerY());
    }

    public void setRotationCenter(float x, float y) {
        rotationCenterX = x;
        rotationCenterY = y;
    }

    public void setCenter(float x, float y) {
        setRotationCenter(x, y);
    }

    public RectF getRectF() {
        return new RectF(rect);
    }

    public Rect getRect() {
        return frameRect;
    }

    public Rect getBounds() {
        return new Rect(frameRect);
    }

    /** The picture frame shows the whole picture under the crop. */
    public boolean supportsOverlay() {
        return aim == 0;
    }

    public void setMode(ModifyMode mode) {
        this.mode = mode;
        if (view != null) {
            view.invalidate();
        }
    }

    /** The point (x, y) in the frame's unrotated space. */
    private float[] unrotate(float x, float y) {
        float[] p = { x, y };
        if (rotation != 0) {
            Matrix m = new Matrix();
            m.setRotate(-rotation, rotationCenterX, rotationCenterY);
            m.mapPoints(p);
        }
        return p;
    }

    /** 0 when the point misses the frame, 1 to 8 for a handle, 9 inside. */
    public int hitTest(float x, float y) {
        float[] p = unrotate(x, y);
        float px = p[0], py = p[1];
        boolean left = Math.abs(px - rect.left) <= HIT_SLOP;
        boolean right = Math.abs(px - rect.right) <= HIT_SLOP;
        boolean top = Math.abs(py - rect.top) <= HIT_SLOP;
        boolean bottom = Math.abs(py - rect.bottom) <= HIT_SLOP;
        boolean inX = px >= rect.left - HIT_SLOP && px <= rect.right + HIT_SLOP;
        boolean inY = py >= rect.top - HIT_SLOP && py <= rect.bottom + HIT_SLOP;
        if (top && left) return 1;
        if (top && right) return 3;
        if (bottom && right) return 5;
        if (bottom && left) return 7;
        if (octangularResize) {
            if (top && inX) return 2;
            if (right && inY) return 4;
            if (bottom && inX) return 6;
            if (left && inY) return 8;
        }
        return rect.contains(px, py) ? 9 : 0;
    }

    /** Moves or resizes the frame by the move of the touch from (lastX, lastY) to (x, y). */
    public void handleMotion(int edge, float lastX, float lastY, float x, float y) {
        float[] d = { x - lastX, y - lastY };
        if (rotation != 0) {
            Matrix m = new Matrix();
            m.setRotate(-rotation);
            m.mapVectors(d);
        }
        float dx = d[0], dy = d[1];
        if (mode == ModifyMode.Move || edge == 9) {
            rect.offset(dx, dy);
        } else if (mode == ModifyMode.Grow) {
            grow(edge, dx, dy);
        }
        if (viewRect != null && aim == 1) {
            // the shown part stays inside the view
            rect.offset(Math.max(0, viewRect.left - rect.left) - Math.max(0, rect.right - viewRect.right),
                    Math.max(0, viewRect.top - rect.top) - Math.max(0, rect.bottom - viewRect.bottom));
        }
        rect.round(frameRect);
        if (view != null) {
            view.invalidate();
        }
    }

    private void grow(int edge, float dx, float dy) {
        float aspect = rect.height() == 0 ? 1f : rect.width() / rect.height();
        boolean l = edge == 1 || edge == 7 || edge == 8;
        boolean r = edge == 3 || edge == 4 || edge == 5;
        boolean t = edge == 1 || edge == 2 || edge == 3;
        boolean b = edge == 5 || edge == 6 || edge == 7;
        if (l) rect.left = Math.min(rect.left + dx, rect.right - MIN_SIZE);
        if (r) rect.right = Math.max(rect.right + dx, rect.left + MIN_SIZE);
        if (t) rect.top = Math.min(rect.top + dy, rect.bottom - MIN_SIZE);
        if (b) rect.bottom = Math.max(rect.bottom + dy, rect.top + MIN_SIZE);
        if (maintainAspect) {
            // the height follows the width (the width follows the height for top and bottom handles)
            if (l || r) {
                float h = rect.width() / aspect;
                if (t) rect.top = rect.bottom - h; else rect.bottom = rect.top + h;
            } else {
                float w = rect.height() * aspect;
                rect.right = rect.left + w;
            }
        }
    }

    /** The picture frame draws the picture faintly, the shown part draws it brightly; then the frame and its handles. */
    public void draw(Canvas canvas) {
        if (view != null) {
            if (aim == 0) {
                view.drawPreview(canvas, frameRect);
            } else {
                view.drawCrop(canvas);
            }
        }
        int save = canvas.save();
        if (rotation != 0) {
            canvas.rotate(rotation, rotationCenterX, rotationCenterY);
        }
        framePaint.setAlpha(mode == ModifyMode.None ? 0xC0 : 0xFF);
        canvas.drawRect(rect, framePaint);
        float[] handles = octangularResize
                ? new float[] { rect.left, rect.top, rect.centerX(), rect.top, rect.right, rect.top, rect.right, rect.centerY(),
                        rect.right, rect.bottom, rect.centerX(), rect.bottom, rect.left, rect.bottom, rect.left, rect.centerY() }
                : new float[] { rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom };
        for (int i = 0; i < handles.length; i += 2) {
            if (handle != null) {
                canvas.drawBitmap(handle, handles[i] - handle.getWidth() / 2f, handles[i + 1] - handle.getHeight() / 2f, null);
            } else {
                canvas.drawRect(handles[i] - 5, handles[i + 1] - 5, handles[i] + 5, handles[i + 1] + 5, framePaint);
            }
        }
        canvas.restoreToCount(save);
    }
}
