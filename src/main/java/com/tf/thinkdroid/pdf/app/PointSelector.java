/*
 * Holds one page point, and starts selected when it is given a point at construction. On finger
 * up, it records the touched point on the current page, marks itself selected and notifies the
 * listener if one is set.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Selects one point of the current page, in page coordinates; a tap moves it.
 */
public class PointSelector extends ObjectSelector {

    public static interface OnSelectedListener {
        void onSelected(PointSelector sel);
    }

    private Point point;
    private OnSelectedListener listener;

    PointSelector(RenderView rv, Point point, OnSelectedListener listener) {
        super(rv);
        this.point = point;
        this.listener = listener;
        if (point != null) {
            state = SELECTED;
        }
    }

    public Point getPoint() {
        return point;
    }

    public boolean isEmpty() {
        // Empty until either a point was passed in or a tap has landed.
        return point == null;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            point = rv.getPagePoint(rv.getRenderState().pageNum, event);
            state = SELECTED;
            if (listener != null) {
                listener.onSelected(this);
            }
            return true;
        }
        // Down is consumed but moves are not, so RenderView still scrolls on a drag, and only the
        // final lift places the point.
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    public int type() {
        return TYPE_POINT;
    }
}
