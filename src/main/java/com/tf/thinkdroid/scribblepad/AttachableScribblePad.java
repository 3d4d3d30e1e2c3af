/*
 * A drawing surface that holds freehand strokes as a list of ScribbleShape objects and paints them
 * in onDraw. In drawing mode onTouchEvent first handles ACTION_UP, which commits the stroke in
 * progress to the list and hands it to the subclass's updateUndoRedoAfterAddShape. It then passes
 * every event to a GestureDetector, whose onScroll grows that stroke from the down point to the
 * current finger position. The list, detector and tracker exist only after init, usually through
 * startFreeDrawMode, and end, also run on a double tap, drops them again. findShapeByCoordination
 * picks the topmost shape under a point, with a tolerance for very thin shapes.
 */
package com.tf.thinkdroid.scribblepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.thinkdroid.common.app.DisplayMetricsConfig;
import com.tf.thinkdroid.common.widget.track.ShapeTracker2;
import com.tf.thinkdroid.common.widget.track.TrackerView;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Subclasses supply updateUndoRedoAfterAddShape, which receives each stroke once it has been
 * committed to the list.
 */
public abstract class AttachableScribblePad extends FrameLayout implements
        LineStyleProvider, ShapeContainer {

    /* flags */
    public boolean isDrawingMode;

    /* public properties */
    public boolean isUsingDetectShapeEngine;
    /**
     * Created by initTrackerView during init and set to null by end, so getSelectedShape,
     * clearTracker, setTarget and updateTracker need init to have run first.
     */
    public ShapeTracker2 tracker;
    /**
     * Passed to every committed shape's render call in onDraw; initPreference resets it to 1.0.
     */
    public float zoomRatio;
    /**
     * Raw list of ScribbleShape, bottom first and topmost last. It is null until initShapes and
     * after clearShapes or end; onDraw and findShapeByCoordination check for null, while
     * insertShape, getShapes and removeShape do not.
     */
    public ArrayList shapes;

    /**
     * Current style: every shape built by the insert methods or by onScroll takes this colour and
     * lineWidth.
     */
    public int lineColor;
    public float lineWidth;
    public Cap lineCap;

    /* variables for detecting shapes */
    public final float RATIO_PX2PT;
    /**
     * Hit tolerance in the same units as the touch coordinates, used by findShapeByCoordination,
     * shapeBoundByCoordination and shapeCheck.
     */
    public final int DISTANCE_LIMIT;
    public final int DISTANCE_MARGIN;

    /**
     * Built by initGestureListeners; while it is null, onTouchEvent forwards nothing.
     */
    protected GestureDetector gesture;
    /**
     * Stroke in progress: created on the first scroll of a gesture and moved into shapes on
     * ACTION_UP.
     */
    protected ScribbleShape pen;

    /**
     * The constructors only set defaults; the shape list, tracker and gesture detector are created
     * by init.
     */
    public AttachableScribblePad(Context context) {
        super(context);

        // Points per pixel at 72 points per inch; an average of 160 dpi gives 0.45.
        RATIO_PX2PT = 72f / DisplayMetricsConfig.averageDpi;
        DISTANCE_LIMIT = 30;
        DISTANCE_MARGIN = 1;
        isDrawingMode = true;
        isUsingDetectShapeEngine = false;
        lineColor = Color.BLACK;
        lineWidth = 5f;
        lineCap = Cap.ROUND;
    }

    public AttachableScribblePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        RATIO_PX2PT = 72f / DisplayMetricsConfig.averageDpi;
        DISTANCE_LIMIT = 30;
        DISTANCE_MARGIN = 1;
        isDrawingMode = true;
        isUsingDetectShapeEngine = false;
        lineColor = Color.BLACK;
        lineWidth = 5f;
        lineCap = Cap.ROUND;
    }

    public AttachableScribblePad(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        RATIO_PX2PT = 72f / DisplayMetricsConfig.averageDpi;
        DISTANCE_LIMIT = 30;
        DISTANCE_MARGIN = 1;
        isDrawingMode = true;
        isUsingDetectShapeEngine = false;
        lineColor = Color.BLACK;
        lineWidth = 5f;
        lineCap = Cap.ROUND;
    }

    /**
     * Needs shapes to be non-null. Leaves shapes null, so insertShape cannot be used again until
     * initShapes or setShapes supplies a list.
     */
    public void clearShapes() {
        shapes.clear();
        shapes = null;
    }

    /**
     * Deselects whatever the tracker is showing; the shapes themselves stay.
     */
    public void clearTracker() {
        tracker.setTarget(null);
    }

    /**
     * Resets the flags and colour but keeps lineWidth and lineCap. It drops the detector, tracker,
     * stroke and shapes and removes the TrackerView child. Afterwards touches in drawing mode are
     * still consumed but do nothing until init runs again.
     */
    public void end() {
        isDrawingMode = true;
        isUsingDetectShapeEngine = false;
        lineColor = Color.BLACK;
        gesture = null;
        tracker = null;
        pen = null;
        if(shapes != null) {
           shapes.clear();
           shapes = null; 
        }
        removeAllViews();
    }

    /**
     * Empty hook that a double tap calls just before end.
     */
    public void finishActionMode() {
    }

    /**
     * Finds the topmost shape containing the point; thin shapes (narrower or
     * lower than DISTANCE_LIMIT) are also hit when the point lies near them.
     */
    @Override
    public ScribbleShape findShapeByCoordination(float x, float y) {
        // A null or empty list gives null.
        if (shapes != null && shapes.size() != 0) {
            ScribbleShape tmpShape = null;
            int size = shapes.size();
            if (size > 0) {
                RectF tmpRect = new RectF();
                ShapeHitCandidate candidate = null;
                // Walks from the last shape down, so the topmost shape whose bounds contain the
                // point wins and the break leaves it in tmpShape.
                for (int i = size - 1; i >= 0; i--) {
                    tmpShape = (ScribbleShape) shapes.get(i);
                    tmpShape.computeBounds(tmpRect, true);
                    if (tmpRect.contains(x, y)) {
                        break;
                    }
                    // Near-vertical shape: the widened bounds decide whether y is in range, and
                    // the distance to the left edge must be under the limit. Example: bounds left
                    // 100, right 102, top 50, bottom 300 and a touch at (120,200) widen to
                    // (70,20,132,330), which contain (100,200); the distance 20 is under 30, so
                    // this index becomes the candidate.
                    if (Math.abs(tmpRect.left - tmpRect.right) < DISTANCE_LIMIT) {
                        if (shapeBoundByCoordination(tmpRect).contains(
                                tmpRect.left, y)) {
                            float distance = Math.abs(x - tmpRect.left);
                            if (distance < DISTANCE_LIMIT) {
                                // Keeps the closest thin shape; a tie keeps the earlier, higher,
                                // one because the test is strictly less.
                                if (candidate != null) {
                                    if (distance < candidate.distance) {
                                        candidate.index = i;
                                        candidate.distance = distance;
                                    }
                                } else {
                                    candidate = new ShapeHitCandidate(this);
                                    candidate.index = i;
                                    candidate.distance = distance;
                                }
                            }
                        }
                    } else if (Math.abs(tmpRect.top - tmpRect.bottom) < DISTANCE_LIMIT) {
                        if (shapeBoundByCoordination(tmpRect).contains(x,
                                tmpRect.top)) {
                            float distance = Math.abs(y - tmpRect.top);
                            if (distance < DISTANCE_LIMIT) {
                                if (candidate != null) {
                                    if (distance < candidate.distance) {
                                        candidate.index = i;
                                        candidate.distance = distance;
                                    }
                                } else {
                                    candidate = new ShapeHitCandidate(this);
                                    candidate.index = i;
                                    candidate.distance = distance;
                                }
                            }
                        }
                    }
                    // Cleared on every pass that does not break, so tmpShape is non-null after the
                    // loop only when a bounds rectangle really contained the point.
                    tmpShape = null;
                }
                // With no containing shape, the closest thin candidate is returned, or null when
                // there is none.
                if (tmpShape == null && candidate != null) {
                    tmpShape = (ScribbleShape) shapes.get(candidate.index);
                }
                return tmpShape;
            }
        }
        return null;
    }

    @Override
    public Cap getCap() {
        return lineCap;
    }

    /* getters */

    @Override
    public int getLineColor() {
        return lineColor;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public ScribbleShape getSelectedShape() {
        return (ScribbleShape) tracker.getTarget();
    }

    /**
     * Returns null rather than an empty array when there are no shapes.
     */
    public ScribbleShape[] getShapes() {
        ScribbleShape[] result = null;
        int count = shapes.size();
        if (count > 0) {
            result = new ScribbleShape[count];
            shapes.toArray(result);
        }
        return result;
    }

    /* initializer */
    public void init(Context context) {
        // initPreference
        initPreference(context);

        // initShapes
        initShapes();

        // initGestureListeners
        initGestureListeners(context);

        // initChildViews
        initChildViews(context);

    }

    public void initChildViews(Context context) {
        // tracker view
        initTrackerView(context);
    }

    /**
     * Of these callbacks only onScroll and onDoubleTap change state; the others log and return
     * false.
     */
    public void initGestureListeners(Context context) {
        gesture = new GestureDetector(context, new OnGestureListener() {

            @Override
            public final boolean onDown(MotionEvent e) {
                Log.w("gesture", "onDown");
                return false;
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                Log.w("gesture", "onFling");
                return false;
            }

            @Override
            public final void onLongPress(MotionEvent e) {
                Log.w("gesture", "onLongPress");
            }

            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                
                long startTime = System.currentTimeMillis();
                Log.d("freedraw", "freedraw onScroll start : " + (System.currentTimeMillis()-startTime));
                Log.w("gesture", "onScroll");

                // Freehand strokes are built only while shape detection is off; otherwise a scroll
                // just resets a tracker that has a target.
                if (!isUsingDetectShapeEngine) {
                    // On the first scroll of a gesture the stroke starts at e1, the down event,
                    // using the current colour, width and cap, and the tracker is reset.
                    if (pen == null) {
                        pen = new ScribbleShape(null, null, lineColor,
                                lineWidth);
                        pen.cap = lineCap;
                        pen.moveTo(e1.getX(), e1.getY());
                        tracker.resetTracker();
                    }
                    if (pen != null) {
                        // Each later scroll appends a straight segment to the current point;
                        // invalidate makes onDraw paint the growing stroke.
                        pen.lineTo(e2.getX(), e2.getY());
                        invalidate();
                    }
                } else {
                    if (tracker.getTarget() != null) {
                        tracker.resetTracker();
                    }
                }
                Log.d("freedraw", "freedraw onScroll end : " + (System.currentTimeMillis()-startTime));
                return false;
            }

            @Override
            public final void onShowPress(MotionEvent e) {
                // do nothing
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                Log.w("gesture", "onSingleTapUp");
                return false;
            }
        });

        gesture.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                Log.w("gesture", "onDoubleTap");
                finishActionMode();
                // Ends the session: end clears the shapes, tracker and detector, and returning
                // true marks the double tap as handled.
                end();

                return true;
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent e) {
                Log.w("gesture", "onDoubleTapEvent");
                return false;
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                Log.w("gesture", "onSingleTapConfirmed");
                return false;
            }
        });
    }

    /**
     * Does not reset lineWidth or lineCap.
     */
    public void initPreference(Context context) {
        isDrawingMode = true;
        isUsingDetectShapeEngine = false;
        lineColor = Color.BLACK;
        zoomRatio = 1.0f;
    }

    public void initShapes() {
        shapes = new ArrayList();
    }

    protected ShapeTracker2 initTracker(Context context) {
        tracker = new ShapeTracker2(context,
                new TrackerListener(AttachableScribblePad.this));
        return tracker;
    }

    /**
     * The TrackerView is added as a child, so the tracker is drawn by the child view, over this
     * pad's own drawing.
     */
    protected void initTrackerView(Context context) {
        TrackerView tv = new TrackerView(context);
        tv.setTracker(initTracker(context));
        addView(tv);
    }

    /**
     * None of the insert methods call invalidate, so callers must ask for a redraw to see the new
     * shape.
     */
    public void insertPath(Path pen2) {
        ScribbleShape tempShape = new ScribbleShape(null, null, lineColor,
                lineWidth);
        tempShape.setPath(pen2);
        insertShape(tempShape);
    }

    public void insertPath(Path pen2, boolean isClosed) {
        ScribbleShape tempShape = new ScribbleShape(null, null, lineColor,
                lineWidth);
        tempShape.setPath(pen2);
        if (isClosed) {
            tempShape.close();
        }
        insertShape(tempShape);
    }

    /**
     * Unlike the plain Path variants, this one also copies the current lineCap onto the shape.
     */
    public void insertPath(Path pen2, Paint paint) {
        ScribbleShape tempShape = new ScribbleShape(null, null, lineColor,
                lineWidth, 0, paint);
        tempShape.cap = lineCap;
        tempShape.setPath(pen2);
        insertShape(tempShape);
    }

    /**
     * pathBounds is kept as boundsRect, the same object the caller passes, not a copy made here.
     */
    public void insertPath(Path pen2, Paint paint, int endArrowType,
            float pathOffset, RectF pathBounds) {
        ScribbleShape tempShape = new ScribbleShape(null, null, lineColor,
                lineWidth, endArrowType, paint);
        tempShape.setPath(pen2);
        // pathOffset is stored in the shape's rotation field.
        tempShape.rotation = pathOffset;
        tempShape.boundsRect = pathBounds;
        insertShape(tempShape);
    }

    public void insertLinePoints(ArrayList points, boolean isClosed) {
        ScribbleShape tempShape = new ScribbleShape(null, null, lineColor,
                lineWidth, 20);
        tempShape.cap = lineCap;
        // The points are set with arrows, and closed when isClosed is true.
        tempShape.setPointsWithArrows(points, isClosed);
        insertShape(tempShape);
    }

    public void insertPoints(ArrayList points) {
        ScribbleShape tempShape = new ScribbleShape(null, null, lineColor,
                lineWidth);
        tempShape.setPoints(points);
        insertShape(tempShape);
    }

    public void insertPoints(ArrayList points, boolean isClosed) {
        ScribbleShape tempShape = new ScribbleShape(null, null, lineColor,
                lineWidth);
        tempShape.setPoints(points);
        if (isClosed) {
            tempShape.close();
        }
        insertShape(tempShape);
    }

    /**
     * This variant always closes the shape, whatever the points are.
     */
    public void insertPoints(ArrayList points, int endArrowType) {
        ScribbleShape tempShape = new ScribbleShape(null, null, lineColor,
                lineWidth, endArrowType);
        tempShape.setPoints(points);
        tempShape.close();
        insertShape(tempShape);
    }

    /**
     * Appends on top with no redraw and no undo notification; onTouchEvent calls
     * updateUndoRedoAfterAddShape itself.
     */
    public void insertShape(ScribbleShape shape) {
        shapes.add(shape);
    }

    public boolean isDrawingMode() {
        return isDrawingMode;
    }

    @Override
    public void onDraw(Canvas canvas) {
        long startTime = System.currentTimeMillis();
        Log.d("freedraw", "freedraw onDraw start : " + (System.currentTimeMillis()-startTime));
        super.onDraw(canvas);
        canvas.save();

        // Committed shapes are rendered in list order at zoomRatio, and then the stroke in
        // progress is drawn on top through draw, which is not given the zoom.
        if (shapes != null && shapes.size() != 0) {
            for (Iterator it = shapes.iterator(); it.hasNext();) {
                ScribbleShape shape = (ScribbleShape) it.next();
                shape.render(canvas, null, zoomRatio);
            }
        }

        if (pen != null) {
            pen.draw(canvas);
        }

        canvas.restore();
        Log.d("freedraw", "freedraw onDraw end : " + (System.currentTimeMillis()-startTime));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside drawing mode this returns false and handles nothing. In drawing mode it returns
        // true for every event, so this view keeps receiving the rest of each gesture.
        if (isDrawingMode) {
            long startTime = System.currentTimeMillis();
              switch (event.getAction())
              {
                case MotionEvent.ACTION_UP:
                  Log.d("freedraw", "freedraw ACTION_UP start : " + (System.currentTimeMillis()-startTime));
              Log.w("gesture", "MotionEvent.ACTION_UP");
              // The stroke is committed before the detector sees the up event. pen is cleared
              // after the callback so that onDraw does not paint it twice and the next scroll
              // starts a new stroke.
              if (pen != null) {
                Log.d("freedraw", "freedraw insertShape start : " + (System.currentTimeMillis()-startTime));
                insertShape(pen);
                Log.d("freedraw", "freedraw insertShape end : " + (System.currentTimeMillis()-startTime));
                updateUndoRedoAfterAddShape(pen);
                invalidate();
                pen = null;
              } 
              Log.d("freedraw", "freedraw ACTION_UP end : " + (System.currentTimeMillis()-startTime));
              break;
            default :
            }
            Log.d("freedraw", "freedraw default start : " + (System.currentTimeMillis()-startTime));
            if (gesture != null) {
                gesture.onTouchEvent(event);
            }
            Log.d("freedraw", "freedraw default end : " + (System.currentTimeMillis()-startTime));
        }
        return isDrawingMode;
    }

    /**
     * Called with each stroke committed on ACTION_UP and by updateTrackerLastShape.
     */
    public abstract void updateUndoRedoAfterAddShape(ScribbleShape shape);

    /**
     * Also clears any selection, not only when the removed shape was the selected one.
     */
    public void removeShape(ScribbleShape shape) {
        shapes.remove(shape);
        clearTracker();
    }

    public void setDrawingMode(boolean mode) {
        isDrawingMode = mode;
    }

    @Override
    public void setLineCap(Cap cap) {
        lineCap = cap;
    }

    @Override
    public void setLineColor(int color) {
        lineColor = color;
    }

    @Override
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /**
     * Keeps the caller's list itself, so later inserts and removals change that list.
     */
    public void setShapes(ArrayList shapes) {
        this.shapes = shapes;
    }

    public void setTarget(ScribbleShape newShape) {
        tracker.setTarget(newShape);
    }

    /** Widens thin bounds by DISTANCE_LIMIT on each side, clamped at zero. */
    public RectF shapeBoundByCoordination(RectF targetRect) {
        RectF resultRect = new RectF(targetRect.left, targetRect.top,
                targetRect.right, targetRect.bottom);
        // Only bounds thinner than the limit in either direction are widened. Example:
        // (10,40,200,45) has a height of 5; left 10-30 is not above 0 so it becomes 0, right
        // becomes 230, top becomes 10 and bottom 75.
        if (Math.abs(targetRect.top - targetRect.bottom) < DISTANCE_LIMIT
                || Math.abs(targetRect.left - targetRect.right) < DISTANCE_LIMIT) {
            if (resultRect.left - DISTANCE_LIMIT > 0) {
                resultRect.left -= DISTANCE_LIMIT;
            } else {
                resultRect.left = 0;
            }
            resultRect.right += DISTANCE_LIMIT;
            if (resultRect.top - DISTANCE_LIMIT > 0) {
                resultRect.top -= DISTANCE_LIMIT;
            } else {
                resultRect.top = 0;
            }
            resultRect.bottom += DISTANCE_LIMIT;
        }
        return resultRect;
    }

	/**
	 * Same tolerance test on a java.awt.Rectangle. A zero width or height is raised by one on the
	 * caller's own rectangle so that contains can match its edge. Example: x 50, y 10, width 0,
	 * height 100 with a touch at (60,40): the width becomes 1, (50,40) is inside and |60-50| = 10
	 * is under 30, so the result is true.
	 */
	public boolean shapeCheck(Rectangle rect, float x, float y) {
		boolean isSelected = false;
		if (rect.contains(x, y)) {
			isSelected = true;
		} else if (rect.width == 0) {
			rect.width++;
			if (rect.contains(rect.x, y)) {
				isSelected = (Math.abs(x - rect.x) < DISTANCE_LIMIT) ? true
						: false;
			}
		} else if (rect.height == 0) {
			rect.height++;
			if (rect.contains(x, rect.y)) {
				isSelected = (Math.abs(y - rect.y) < DISTANCE_LIMIT) ? true
						: false;
			}
		}
		return isSelected;
	}

    /* start of freedraw mode */
    public void startFreeDrawMode() {
        // Runs the full init, which replaces shapes with a new empty list and adds a TrackerView,
        // then shows the pad.
        init(this.getContext());
        setVisibility(View.VISIBLE);
    }

    public void updateTracker(ScribbleShape shape) {
        tracker.updateTracker(shape);
    }
    
    /**
     * Passes the topmost shape to updateUndoRedoAfterAddShape and does nothing when the list is
     * empty.
     */
    public void updateTrackerLastShape() {
      int size = shapes.size();
      if(size > 0) {
        ScribbleShape lastShape = (ScribbleShape) shapes.get(size -1);
        updateUndoRedoAfterAddShape(lastShape);
      }
    }

}
