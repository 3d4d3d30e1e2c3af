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
import android.view.MotionEvent;

import com.tf.common.util.PathPool;
import com.tf.thinkdroid.common.util.DensityUtils;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The visual adorner which wraps an object in order to make it obvious that it's targeted. 
 * This class is base object for the tracker which has the specified rotation and resize handles.
 * 
 */
public class ShapeTracker2 extends GestureTracker {
    
    // The tracker's mode
    protected static final int MODE_NONE = 0;
    protected static final int MODE_MOVE = 1;
    protected static final int MODE_RESIZE_NW = 2;
    protected static final int MODE_RESIZE_NE = 3;
    protected static final int MODE_RESIZE_SW = 4;
    protected static final int MODE_RESIZE_SE = 5;
    protected static final int MODE_ROTATE = 6;
    protected static final int MODE_TEXTEDIT = 7;

    // The tracker's bounds and couple status values.
    private final RectF bounds = new RectF();
    private float rotation;
    private boolean rotationChangeable;
    
    public final RectF downBounds = new RectF();
    public float downRotation;
    
    protected final ShapeAdapter adapter;
    
    public final Paint trackerPaint;

    public int handleRadius;
    public int handleLength;
    protected final int HANDLER_LINE_COLOR = 0xff005247;
    
    public int mode;
    
    /** the resizing handler resource */
    public Bitmap HANDLER_RESIZE_IMG;
    
    /** the rotating handler resource */
    protected Bitmap HANDLER_ROTATION_IMG;

    /**
     * Constructor
     * @param context
     * @param adapter - the tracker adapter interface object
     */
    public ShapeTracker2(Context context, ShapeAdapter adapter) {
        // Handle length defaults to 7.5 dp rounded to pixels, e.g. 15 px at density 2.0; the
        // handle radius is half of that.
        this(context, adapter, (int)Math.round(7.5*context.getResources().getDisplayMetrics().density));
    }
    
    /**
     * Constructor
     * @param context
     * @param adapter - the tracker adapter interface object
     * @param handleLength
     */
    public ShapeTracker2(Context context, ShapeAdapter adapter, int handleLength) {
        super(context);
        
        final float density = context.getResources().getDisplayMetrics().density;
        
        // make line paint
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(HANDLER_LINE_COLOR);
        linePaint.setStrokeWidth(1 * density);
        linePaint.setStrokeCap(Paint.Cap.BUTT);

        // Loads the handle bitmaps; draw() reads them without a null check, so a subclass
        // overriding prepare must still set both.
        prepare(context);

        this.adapter = adapter;
        // Integer division: an odd handle length such as 15 gives a radius of 7, so handles sit
        // half a pixel off-center.
        this.handleRadius = handleLength / 2;
        this.handleLength = handleLength;
        this.trackerPaint = linePaint;
        this.rotation = 0.0f;
    }
    
    /**
     * Override drawable functions
     */
    @Override
    public void draw(Canvas canvas) {
        final Object shape = getTarget();
        if (shape != null) {
            draw(canvas, getTrackerBounds(), rotation, isTrackerRotationChangeable());
        }
    }
    
    protected final void draw(Canvas canvas, RectF bounds, float rotation, boolean rotatable) {
        final Object shape = getTarget();
        if (shape != null) {
            // 0. init variables
            float left = bounds.left;
            float top = bounds.top;
            float right = bounds.right;
            float bottom = bounds.bottom;
            
            int handleRadius = this.handleRadius;
            float handleDiameter = (float)handleRadius*2;
            
            // Negative when the box is narrower than one handle diameter; the box is then widened
            // equally on both sides so the corner handles don't overlap.
            final float elv = right  - left - handleDiameter;
            final float ehv = bottom - top  - handleDiameter;
            
            // if size(left-right) is less than resize handle(handleDiameter), adjust to handle size.                 
            if (elv < 0) {
                // Half of a negative value, so left moves left and right moves right by the same
                // amount, e.g. width 6, diameter 14 gives elv -8, each side grows 4 and the width
                // becomes 14.
                float ethalf = 0.5f*elv;
                left += ethalf;

                right -= ethalf;
            }
            
            // if size(top-bottom) is less than resize handle(handleDiameter), adjust to handle size..
            if (ehv < 0) {
                float ethalf = 0.5f*ehv;
                top += ethalf;
                
                bottom -= ethalf;
            }
            
            final float width  = right  - left;
            final float height = bottom - top;
            
            // 1. get center position
            final float center_x = (left + width /2.0f);
            final float center_y = (top + height /2.0f);
            
            // 2. rotate canvas
            canvas.save();
            // Everything after this is drawn in the shape's unrotated frame around the padded
            // center; restore() at the end must stay paired with this save.
            canvas.rotate(rotation, center_x, center_y);

            ////////////////////////////////////////////////////////////////////////////////////
            // start the drawing for the adorner's UI
            ////////////////////////////////////////////////////////////////////////////////////

            // 3. set graphics environment
            Paint paint = trackerPaint;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(HANDLER_LINE_COLOR);

            // 4. draw rectangle line
            if (width > handleDiameter || height > handleDiameter) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
            
            // Sets the shared trackerPaint, so bitmap filtering stays on for later outline draws
            // as well.
            paint.setFilterBitmap(true);
            
            // 5. draw the corner handles
            canvas.drawBitmap(HANDLER_RESIZE_IMG, left-handleRadius, top-handleRadius, paint);
            canvas.drawBitmap(HANDLER_RESIZE_IMG, right-handleRadius, top-handleRadius, paint);
            canvas.drawBitmap(HANDLER_RESIZE_IMG, left-handleRadius, bottom-handleRadius, paint);
            canvas.drawBitmap(HANDLER_RESIZE_IMG, right-handleRadius, bottom-handleRadius, paint);

            // 6. draw the rotation handles
            if (rotatable) {
                float gap = DensityUtils.dpToPx(10);
                // The rotation handle sits above the top edge by one handle diameter plus a 10 dp
                // gap.
                canvas.drawBitmap(HANDLER_ROTATION_IMG, center_x-handleRadius, top-handleRadius*2-gap, paint);
            }
            
            ////////////////////////////////////////////////////////////////////////////////////
            // end the drawing for Adorner's UI
            ////////////////////////////////////////////////////////////////////////////////////

            // restore the canvas' status
            canvas.restore();
        }
    }
    
    /**
     * Returns the tracker's adapter
     * @return the tracker's adapter
     */
    protected ShapeAdapter getAdapter() {
        return adapter;
    }
    
    public Object getExtraData(){
        return null;
    }
    
    protected int getHandleLength(){
        return handleLength;
    }
    
    protected int getHandleRadius(){
        return handleRadius;
    }
    
    public int getMode(){
        return mode;
    }
    
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
    
    public int getTargetMode(MotionEvent event) {
        return getTargetMode(event, getTrackerBounds(), getTrackerRotation(), isTrackerRotationChangeable());
    }
    
    public final int getTargetMode(MotionEvent event, RectF bounds, float rotation, boolean rotatable) {
        int mode = MODE_NONE;
        
        final Object shape = getTarget();
        if (shape != null) {
            // 0. init variables
            float left = bounds.left;
            float top = bounds.top;
            float right = bounds.right;
            float bottom = bounds.bottom;
            
            int handleRadius = this.handleRadius;
            // Hit tolerance is the full handle diameter, twice the drawn handle radius, which
            // makes handles easier to grab than they look.
            final float threshold = (handleRadius * 2);

            
            // Hit-testing pads more than drawing does: the box is grown to at least twice the
            // threshold, so a tiny shape still leaves a move area between its corner zones.
            final float elv = right  - left - 2*threshold;
            final float ehv = bottom - top  - 2*threshold;
            
            // if size(left-right) is less than resize handle, adjust to handle size.                 
            if (elv < 0) {
                float ethalf = 0.5f*elv;
                
                right -= ethalf;
                
                left += ethalf;
            }
            
            // if size(top-bottom) is less than resize handle, adjust to handle size.
            if (ehv < 0) {
                float ethalf = 0.5f*ehv;
                
                top += ethalf;
                
                bottom -= ethalf;
            }
            
            final float width  = right  - left;
            final float height = bottom - top;
            
            // 1. get center position
            final float center_x = (left +width*0.5f);
            final float center_y = (top +height*0.5f);
            
            // 2. get event position
            float x = event.getX();
            float y = event.getY();

            // 3. get rotated event position
            if (rotation != 0.0f) {
                float[] origin = new float[] { x, y };
                Matrix matrix = new Matrix();
                matrix.setRotate(-rotation, center_x, center_y);
                matrix.mapPoints(origin);
                x = origin[0];
                y = origin[1];
            }
            
            // 4. determine the tag
            // 4-1. where event changed?
            if (Math.abs(y - bottom) < threshold) {
                if (Math.abs(x - right) < threshold) {
                    mode = MODE_RESIZE_SE;
                } else if (Math.abs(x - left) < threshold) {
                    mode = MODE_RESIZE_SW;
                }
            } else if (Math.abs(y - top) < threshold) {
                if (Math.abs(x - right) < threshold) {
                    mode = MODE_RESIZE_NE;
                } else if (Math.abs(x-left) < threshold) {
                    mode = MODE_RESIZE_NW;
                }
            }
            
            // 4-2. was rotation event?
            if (mode == MODE_NONE) {
                // Tests against the drawn rotation handle, whose center sits one handle radius
                // plus a 10 dp gap above the drawn top edge; a touch there selects rotation only
                // when no corner matched first.
                if (rotatable) {
                    float gap = DensityUtils.dpToPx(10);
                    float handleY = Math.min(bounds.top, center_y - handleRadius) - handleRadius - gap;
                    if (Math.abs(x - center_x) < threshold && Math.abs(y - handleY) < threshold) {
                        mode = MODE_ROTATE;
                    }
                }
            }
            
            // 4-3. was moving event?
            if (mode == MODE_NONE) {
                // Strict comparisons: a touch exactly on an edge does not start a move.
                if (x > left && x < right && y > top && y < bottom) {
                    mode = MODE_MOVE;
                }
            }
            
        }
        
        return mode;
    }
    
    /**
     * Returns the tracker's bounds in the view's coordinates system
     * @return the tracker's bounds
     */
    public RectF getTrackerBounds() {
        // The returned value isn't copied and has a reference, so the caller doesn't need addition memory allocation for the returned bounds.
        // @see com.tf.thinkdroid.common.widget.track.ShapeTracker2#setTrackerBounds(float, float, float, float)
        return bounds;
    }
    
    /**
     * Returns the tracker's visual rotation angle from 0º to 360º, clockwise
     * @return The tracker's visual rotation angle in degree
     */
    public float getTrackerRotation() {
        return rotation;
    }
    
    /**
     * Determines if the tracker's visual rotation angle is changeable
     * @return true if the tracker's visual rotation angle is changeable
     */
    public boolean isTrackerRotationChangeable() {
        return rotationChangeable;
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        int mode = getTargetMode(e);
        
        // If outside handle is pressed, target is changed.
        if (mode == MODE_NONE) {
            // A press outside every handle picks a new target at that point; the mode stays
            // MODE_NONE, so the event is reported as not consumed.
            setTarget(e.getX(), e.getY());
        }
        
        setMode(mode, e);
        return mode != MODE_NONE;
    }
    
    /**
     * Alerts the tracker that the layout has been changed.
     * In this case, the tracker's bounds, rotation value and couple status are updated from the target.
     */
    @Override
    public void onLayout() {
        super.onLayout();
        
        updateTracker(getTarget());
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
        boolean consumed = false;
        if (mode != MODE_NONE) {
            // 0. guarantee target is not null
            Object shape = getTarget();
            if (shape != null) {
                consumed = true;

                // 1. if mouse cursor is in rotation point, rotate object.
                if (mode == MODE_ROTATE) {
                    // get current and center point
                    float rx = e2.getX();
                    float ry = e2.getY();
                    float ox = downBounds.centerX();
                    float oy = downBounds.centerY();
                    
                    // get angle using center point
                    double angle = Math.atan2(ry-oy, rx-ox);
                    
                    // convert radian to degree, measured clockwise from the top
                    float degree = (float)(angle*180.0/Math.PI);
                    // Adding 90 makes 0 point straight up, the +360 keeps the value positive, then
                    // it wraps to [0, 360); e.g. a finger straight above the center gives atan2
                    // -90, and (-90+450)%360 = 0.
                    degree = (degree+450.0f)%360.0f;
                    
                    setTrackerRotation(degree);
                    
                } else {
                    // 1. get delta value of scrolling
                    float dx = e2.getX() - e1.getX();
                    float dy = e2.getY() - e1.getY();
                    
                    // 2. get original rectangle location
                    float x1 = downBounds.left;
                    float y1 = downBounds.top;
                    float x2 = downBounds.right;
                    float y2 = downBounds.bottom;
                    
                    // Dragging a corner past the opposite edge stops one handle diameter short of
                    // it, so the box never turns inside out.
                    float threshold = 2.0f*handleRadius;
                    
                    if (mode == MODE_MOVE) {
                        x1 += dx;
                        y1 += dy;
                        x2 += dx;
                        y2 += dy;
                        
                    } else {
                        if (rotation != 0.0f) {
                            try {
                                AffineTransform rot = AffineTransform.getRotateInstance(Math.toRadians(rotation), downBounds.centerX(), downBounds.centerY());

                                // map the event points into the unrotated coordinates of the shape
                                AffineTransform at = rot.createInverse();
                                Point2D.Float[] pts = {new Point2D.Float(e1.getX(), e1.getY()),
                                        new Point2D.Float(e2.getX(), e2.getY())};

                                at.transform(pts[0], pts[0]);
                                at.transform(pts[1], pts[1]);
                                
                                if (mode == MODE_RESIZE_NE) {
                                    y1 = Math.min(y2-threshold, y1+(pts[1].y-pts[0].y));
                                    x2 = Math.max(x1+threshold, x2+(pts[1].x-pts[0].x));
                                    
                                } else if (mode == MODE_RESIZE_SE) {
                                    x2 = Math.max(x1+threshold, x2+(pts[1].x-pts[0].x));
                                    y2 = Math.max(y1+threshold, y2+(pts[1].y-pts[0].y));
                                    
                                } else if (mode == MODE_RESIZE_SW) {
                                    x1 = Math.min(x2-threshold, x1+(pts[1].x-pts[0].x));
                                    y2 = Math.max(y1+threshold, y2+(pts[1].y-pts[0].y));
                                    
                                } else if (mode == MODE_RESIZE_NW) {
                                    x1 = Math.min(x2-threshold, x1+(pts[1].x-pts[0].x));
                                    y1 = Math.min(y2-threshold, y1+(pts[1].y-pts[0].y));
                                }

                                // 4. rectangle modification start
                                Rectangle2D newBound = new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1);
                                AffineTransform rectRotate = AffineTransform.getRotateInstance(Math.toRadians(rotation), downBounds.centerX(), downBounds.centerY());
                                GeneralPath rPath = PathPool.obtain(newBound);
                                rPath.transform(rectRotate);
                                Rectangle2D rotatedBound = rPath.getBounds2D();
                                
                                // rotate back around the center of the rotated bounds
                                rPath.transform(AffineTransform.getRotateInstance(Math.toRadians(rotation), rotatedBound.getCenterX(), rotatedBound.getCenterY()).createInverse());
                                Rectangle2D newRect = rPath.getBounds2D();

                                // 5. applied values
                                x1 = (float) newRect.getX();
                                y1 = (float) newRect.getY();
                                // The resized width and height are kept and only the origin is
                                // taken from the re-centered rectangle.
                                x2 = (float) (x1 + newBound.getWidth());
                                y2 = (float) (y1 + newBound.getHeight());
                                
                                // Returns the pooled path; on the exception path above this line
                                // is skipped and the path is not recycled.
                                PathPool.recycle(rPath);

                            } catch (NoninvertibleTransformException e) {
                                // If the inverse fails, x1..y2 still hold downBounds, so the box
                                // snaps back to where it was at the press.
                                e.printStackTrace();
                            }

                        } else {
                            if (mode == MODE_RESIZE_NE) {
                                y1 = Math.min(y2-threshold, y1+dy);
                                x2 = Math.max(x1+threshold, x2+dx);
                                
                            } else if (mode == MODE_RESIZE_SE) {
                                x2 = Math.max(x1+threshold, x2+dx);
                                y2 = Math.max(y1+threshold, y2+dy);
                                
                            } else if (mode == MODE_RESIZE_SW) {
                                x1 = Math.min(x2-threshold, x1+dx);
                                y2 = Math.max(y1+threshold, y2+dy);
                                
                            } else if (mode == MODE_RESIZE_NW) {
                                x1 = Math.min(x2-threshold, x1+dx);
                                y1 = Math.min(y2-threshold, y1+dy);
                            }
                        }
                    }
                    
                    // 6. save values
                    setTrackerBounds(x1, y1, x2, y2);
                }
            }
        }
        
        return consumed;
    }

    @Override
    public void onTargetChanged(Object oldTarget, Object newTarget) {
        super.onTargetChanged(oldTarget, newTarget);
        
        updateTracker(newTarget);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        boolean consumed = false;
        if (mode == MODE_ROTATE) {
            final Object shape = getTarget();
            final float oldRotation = downRotation;
            final float newRotation = getTrackerRotation();
            
            // The adapter is told only when the value really changed; the tracker is then reloaded
            // from the shape so it shows what the adapter applied.
            if (newRotation != oldRotation) {
                adapter.onRotationChanged(shape, oldRotation, newRotation);
                updateTracker(shape);
            }
            
            setMode(MODE_NONE, e);
            consumed = true;
            
        } else if (mode != MODE_NONE) {
            final Object shape = getTarget();
            final RectF oldBounds = downBounds;
            final RectF newBounds = getTrackerBounds();
            // Compares against the press-time snapshot, which setMode(MODE_NONE) below clears, so
            // the adapter must be called before that.
            if (newBounds.left != oldBounds.left || newBounds.top != oldBounds.top || newBounds.right != oldBounds.right || newBounds.bottom != oldBounds.bottom) {
                adapter.onBoundsChanged(shape, oldBounds, newBounds);
                updateTracker(shape);
            }
            
            setMode(MODE_NONE, e);
            consumed = true;
        }
        
        return consumed;
    }

    protected void prepare(Context context){
        HANDLER_RESIZE_IMG = BitmapFactory.decodeResource(context.getResources(), 2130837618);
        HANDLER_ROTATION_IMG = BitmapFactory.decodeResource(context.getResources(), 2130837624);
    }
    
    /**
     * Resets the tracker's internal state so that the tracker no longer references the tracked shape.
     */
    @Override
    public void resetTracker() {
        super.resetTracker();
        
        setMode(MODE_NONE, null);
    }

    
    /**
     * implementation of Drawable interface
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
    
    // set new mode
    public void setMode(int mode, MotionEvent e){
        // The snapshot is taken only when the mode changes; switching to MODE_NONE clears it to
        // empty bounds and 0 rotation.
        int oldMode = this.mode;
        if (mode != oldMode) {
            if (mode == MODE_NONE) {
                downBounds.setEmpty();
                downRotation = 0.0f;
            } else {
                // Copies the values rather than keeping a reference, because getTrackerBounds
                // returns the live rect that scrolling changes.
                downBounds.set(getTrackerBounds());
                downRotation = getTrackerRotation();
            }
            this.mode = mode;
        }
    }
    
    /**
     * Sets the tracker's track using the specified event coordinates
     * @param x The x coordinate
     * @param y The y coordinate
     */
    public void setTarget(float x, float y) {
        Object shape = adapter.findShapeAt(x, y);
        if(shape == null){
            shape = adapter.findShapeAt(x, y);
        }
        setTarget(shape);
    }
    
    /**
     * Updates the tracker's bounds in the view's coordinates system.
     * The left and top values should be less than the right and bottom values, respectively.
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setTrackerBounds(float left, float top, float right, float bottom) {
        // Right and bottom are clamped so they are never less than left and top, leaving at worst
        // a zero-size box instead of an inverted one.
        right = (left > right) ? left : right;
        bottom = (top > bottom) ? top : bottom;
        bounds.set(left, top, right, bottom);
        invalidateSelf();
    }
    
    /**
     * Sets the tracker's bounds in the view's coordinates system
     * @param bounds
     */
    public void setTrackerBounds(RectF bounds) {
        if (bounds == null) {
            // With no bounds the tracker collapses to an empty rect at the origin.
            setTrackerBounds(0.0f, 0.0f, 0.0f, 0.0f);
        } else {
            setTrackerBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    /**
     * Sets the tracker's visual rotation angle
     * @param rotation The rotation value in degree
     */
    public void setTrackerRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }
    
    /**
     * Sets a value indicating whether the tracker's visual rotation angle is changeable
     * @param r The value indicating whether the tracker's visual rotation angle is changeable
     */
    protected void setTrackerRotationChangeable(boolean r) {
        // make to change
        this.rotationChangeable = r;
        
        // draw
        invalidateSelf();
    }
    
    public void updateTracker(Object shape) {
        // A null shape resets the tracker to empty bounds, zero rotation and no rotation handle.
        RectF bounds = null;
        float rotation = 0.0f;
        boolean rotationChangeable = false;
        
        // When a shape object is changed, below values are updated.
        if (shape != null) {
            bounds = adapter.getShapeBounds(shape);
            rotation = adapter.getShapeRotation(shape);
            rotationChangeable = adapter.isRotatationChangeable(shape);
        }
        
        setTrackerBounds(bounds);               // bounds
        setTrackerRotation(rotation);           // rotation
        setTrackerRotationChangeable(rotationChangeable);   // rotationChangeable
    }
    
}
