/*
 * Base for tracker drawables that react to touch gestures. onTouch feeds each event to a
 * CompositeGestureDetector built with this object as its listener. It then routes up and
 * secondary-pointer events to extra hooks. Every callback here returns false or does nothing, so a
 * subclass handles a gesture only by overriding it.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.view.CompositeGestureDetector;
import com.tf.thinkdroid.common.view.GestureListener;

public abstract class GestureTracker extends TrackerDrawable implements GestureDetector.OnDoubleTapListener, GestureListener {

    /**
     * Receives every event passed to onTouch, with this tracker given as its listener.
     */
    private final CompositeGestureDetector gestureDetector;

    public GestureTracker(Context context) {
        gestureDetector = new CompositeGestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // The detector sees each event first and its answer is the base result. The hooks below
        // can only turn that result from false to true through the OR.
        boolean result = gestureDetector.dispatchTouchEvent(e);

        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // When the detector takes the first touch, the parent is asked not to intercept the
            // rest of the gesture, so a scrolling container does not take over the drag.
            if (result) {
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

        // True tells the view that this listener consumed the event.
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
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
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    public boolean showContextMenu(MotionEvent e) {
        return false;
    }

    /**
     * Called when a touch screen event was generated after second finger or more fingers touched the screen
     */
    public boolean onPointerDown(MotionEvent e) {
        return false;
    }

    /**
     * Called when a touch screen event was generated when one of second finger or more fingers were removed from the screen
     */
    public boolean onPointerUp(MotionEvent e) {
        return false;
    }

    /**
     * Handle up event
     *
     * @param e
     * @return <tt>true</tt> if event was consumed
     */
    public boolean onUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
