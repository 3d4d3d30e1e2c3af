/*
 * Lets the user drag out a rectangle, oval, line or arrow on the current page and draws it over
 * the page view. onTouchEvent stores startPoint and endPoint as page points, checks them against
 * maxDevPt, invalidates the view during the drag and calls the listener when the finger lifts.
 * draw maps these points to screen coordinates through rv on every pass. getRect returns the page
 * rectangle grown by half the border so the stroke fits inside it.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.render.XYRect;

public class RectSelector extends ObjectSelector {
    public static final int RECTANGLE = 0;
    public static final int OVAL = 1;
    public static final int LINE = 2;
    public static final int ARROW = 3;
    
    public static interface OnSelectedListener {
        void onSelected(RectSelector sel);
    }
    
    /**
     * Last screen position used; isNewPoint compares each move against it to skip tiny movements.
     */
    private PointF prevPoint;

    private int shape;
    /**
     * Stored in page coordinates, so they stay valid when the view scrolls or zooms.
     */
    private Point startPoint, endPoint;
    private Point maxDevPt;
    private float borderWidth;
    private int borderColor;
    private int fillColor;
    
    private OnSelectedListener listener;
    
    RectSelector(RenderView rv, int shape, float borderWidth, int borderColor, int fillColor, OnSelectedListener listener) {
        super(rv);
        
        this.shape = shape;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        // Largest page point accepted by withinPage, computed once at construction.
        this.maxDevPt = calcMaxPoint();

        this.listener = listener;
    }
    
    public void draw(Canvas canvas) {
        if (startPoint == null || endPoint == null)
            return;

        RenderState renderState = rv.getRenderState();
        Paint p = new Paint();
        // Scales the border to screen pixels with a minimum of 1, e.g. width 2 with hDevDPI 150
        // and hUserDPI 300 gives about 4.17.
        p.setStrokeWidth(Math.max(1, borderWidth * 4.1666665f * renderState.rc.hDevDPI / renderState.rc.hUserDPI));

        int pageNum = rv.getRenderState().pageNum;
        
        if (shape == RECTANGLE || shape == OVAL) {
            XYRect xyRect = getXYRect();
            Rect rect = rv.getScreenRect(pageNum, xyRect);
            
            // A fill colour of 0 means no fill, so only the outline is drawn.
            if (fillColor != 0) {
                p.setColor(fillColor);
                p.setStyle(Paint.Style.FILL);
                if (shape == RECTANGLE)
                    canvas.drawRect(rect, p);
                else
                    canvas.drawOval(new RectF(rect), p);
            }
            
            p.setStyle(Paint.Style.STROKE);
            p.setColor(borderColor);

            if (shape == RECTANGLE)
                canvas.drawRect(rect, p);
            else
                canvas.drawOval(new RectF(rect), p);
        }
        else if (shape == LINE || shape == ARROW) {
                // LINE and ARROW both draw a straight segment from the start point to the end
                // point.
                p.setStyle(Paint.Style.STROKE);
                p.setColor(borderColor);
                Point pt1 = rv.getScreenPoint(pageNum, startPoint.x, startPoint.y);
                Point pt2 = rv.getScreenPoint(pageNum, endPoint.x, endPoint.y);
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, p);
        }
    }
    
    /**
     * Grows the shape's box by half the scaled border on each side, in the direction of a negative
     * size. E.g. start (100,100) and end (50,200) with border 2: half is 4, so x=104, width=-57,
     * y=96, height=109.
     */
    XYRect getRect() {
        XYRect xyRect = getXYRect();
        if (shape == RECTANGLE || shape == OVAL) {
            int halfBorderWidth = (int)(borderWidth*4.1666665f/2);
            if (xyRect.width >= 0) {
                xyRect.x -= halfBorderWidth;
                xyRect.width += halfBorderWidth*2;
            }
            else {
                xyRect.x += halfBorderWidth;
                xyRect.width -= halfBorderWidth*2;
            }
            if (xyRect.height >= 0) {
                xyRect.y -= halfBorderWidth;
                xyRect.height += halfBorderWidth*2;
            }
            else {
                xyRect.y += halfBorderWidth;
                xyRect.height -= halfBorderWidth*2;
            }
        }
        return xyRect;
    }

    protected XYRect getXYRect() {
        // The +1 makes both end points inclusive; width or height is negative when the drag went
        // left or up.
        return new XYRect(startPoint.x, startPoint.y, endPoint.x-startPoint.x+1, endPoint.y-startPoint.y+1);
    }

    public boolean isEmpty() {
        return (startPoint == null || endPoint == null);
    }

    /**
     * Returns whether bit 2 of state is set, i.e. whether this selector keeps the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        Point devPt;
        boolean redraw = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the first press starts a shape; a press outside the page leaves startPoint
            // null, so a later move inside the page sets it. A press after the shape has started
            // sets state to 4, which blocks completion on release.
            if (startPoint == null) {
                prevPoint = new PointF(event.getX(), event.getY());
                devPt = rv.getPagePoint(rv.getRenderState().pageNum, event);
                if (withinPage(devPt))
                    startPoint = devPt;
                state = 1|2;
            }
            else
                state = 4;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isNewPoint(prevPoint.x, prevPoint.y, event.getX(), event.getY())) {
                prevPoint.set(event.getX(), event.getY());
                devPt = rv.getPagePoint(rv.getRenderState().pageNum, event);
                if (withinPage(devPt)) {
                    // Starts the shape at the first in-page point if the press itself was off the
                    // page.
                    if (startPoint == null)
                        startPoint = devPt;
                    endPoint = devPt;
                }
                if (redraw)
                    rv.invalidate();
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Completes only when the gesture was not blocked and a start point exists; a release
            // outside the page keeps the last in-page end point.
            if (state != 4 && startPoint != null) {
                devPt = rv.getPagePoint(rv.getRenderState().pageNum, event);
                if (withinPage(devPt))
                    endPoint = devPt;

                if (listener != null && endPoint != null)
                    listener.onSelected(this);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture sets state to 4, so the release that follows does not notify the
            // listener.
            state = 4;
        }
        return (state & 2) != 0;
    }
    
    public int type() {
        return TYPE_RECT;
    }
    
    protected boolean withinPage(Point devPt) {
        // Bounds are inclusive at 0 and at maxDevPt on both axes.
        return devPt.x >= 0 && devPt.x <= maxDevPt.x && devPt.y >= 0 && devPt.y <= maxDevPt.y;
    }
}
