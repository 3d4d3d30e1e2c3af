package com.tf.thinkdroid.write.ni.edit;

import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.awt.Point;

/**
 * Rubber-band selection: down sets the start point, scroll moves the end and shows the overlay, up
 * selects the shapes that intersect the rectangle.
 */
public class WriteEditEventHandler$WriteIntersectedShapeSelector {
final WriteEditEventHandler eventHandler;

private Point mStart;
private Point mEnd;
private RectF mDraggingBounds;

Paint mDraggingBoundsPaint;
ImageView mDraggingView;
boolean mOnScaling;

public WriteEditEventHandler$WriteIntersectedShapeSelector(WriteEditEventHandler p_eventHandler) {
    this.eventHandler=p_eventHandler;
    mStart = new Point();
    mEnd = new Point();
    mDraggingBounds = new RectF();
    mDraggingBoundsPaint = new Paint();
    AbstractWriteActivity activity = p_eventHandler.getContext();
    mDraggingView = new WriteEditEventHandler$WriteIntersectedShapeSelector$1(this, activity, p_eventHandler);
}

/**
 * Normalizes two corners in any order into a rectangle with left at most right and top at most
 * bottom. E.g. start (50,40), end (10,90) gives left 10, top 40, right 50, bottom 90.
 */
final RectF getDraggingBounds() {
    float startX = eventHandler.mShapeSelector.mStart.x;
    float startY = eventHandler.mShapeSelector.mStart.y;
    // start + (end - start) equals end; this reads the handler's mShapeSelector, not necessarily
    // this instance.
    float endX = eventHandler.mShapeSelector.mStart.x + (eventHandler.mShapeSelector.mEnd.x - eventHandler.mShapeSelector.mStart.x);
    float endY = eventHandler.mShapeSelector.mStart.y + (eventHandler.mShapeSelector.mEnd.y - eventHandler.mShapeSelector.mStart.y);

    float right;
    float left;
    if (startX > endX) {
        right = eventHandler.mShapeSelector.mStart.x;
        left = endX;
    } else {
        right = endX;
        left = startX;
    }
    float bottom;
    float top;
    if (startY > endY) {
        bottom = eventHandler.mShapeSelector.mStart.y;
        top = endY;
    } else {
        bottom = endY;
        top = startY;
    }
    // The same RectF is reused and returned, so callers see it change on the next call.
    mDraggingBounds.set(left, top, right, bottom);
    return mDraggingBounds;
}

public boolean onDown(MotionEvent e) {
    mStart.setLocation(e.getX(), e.getY());
    return true;
}

public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    mEnd.setLocation(e2.getX(), e2.getY());
    // The overlay is shown only when a drag begins, not on down, so a plain tap shows no
    // rectangle.
    if (mDraggingView.getVisibility() != View.VISIBLE) mDraggingView.setVisibility(View.VISIBLE);
    mDraggingView.invalidate();
    return true;
}

public boolean onUp(MotionEvent e) {
    if (mOnScaling) {
        eventHandler.view.setVisibleTrackers(true);
        mOnScaling = false;
        mDraggingView.setVisibility(View.GONE);
        eventHandler.view.invalidate();
    } else {
        // The end point comes from the up event so the final rectangle includes the last movement.
        mEnd.setLocation(e.getX(), e.getY());
        RectF selectedRect = getDraggingBounds();
        // Earlier multi-shape bounds are reset before the new intersected selection is made.
        eventHandler.view.getMultiShapeBoundsHandler().reset();
        eventHandler.view.setVisibleTrackers(true);
        // The engine takes position plus width and height, not two corners.
        eventHandler.writeInterface.selectIntersectedShapes(eventHandler.context.getDocId(), selectedRect.left, selectedRect.top, selectedRect.width(), selectedRect.height());
        mDraggingView.setVisibility(View.GONE);
        eventHandler.view.invalidate();
    }
    return true;
}
}
