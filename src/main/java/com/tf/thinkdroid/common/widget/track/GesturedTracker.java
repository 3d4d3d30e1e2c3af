/*
 * Routes a view's touch events through a gesture detector that reports back to this tracker. Every
 * gesture callback declines by default, so subclasses override only the ones they need. onTouch
 * gives each event to the detector first. If the detector consumed a down event, the parent view
 * is told not to intercept the rest of the gesture. An up event then also goes to onUp.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.view.TFScaleGestureDetector;

/**
 * {@link Tracker} 클래스와 하위 클래스를 위한 터치 기능 지원 클래스입니다.
 * 
 * @param <T> 타겟으로 사용될 추적 대상의 Class 형식을 입력합니다.
 */
public abstract class GesturedTracker<T> extends Tracker<T> implements TFScaleGestureDetector.OnTFScaleGestureListener, GestureDetector.OnDoubleTapListener {

    private final TFScaleGestureDetector gestureDetector;

    /**
     * 생성자
     * 
     * @param context Context
     */
    public GesturedTracker(Context context) {
        // The detector gets this tracker as its listener, so the callbacks below are reached only
        // through events passed in by onTouch.
        gestureDetector = new TFScaleGestureDetector(context, this);
    }

    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (consume) {
                // Without this, an ancestor such as a scrolling container could take over the
                // later move events of a gesture this tracker has claimed.
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_UP:
            // The OR keeps the event consumed if either the detector or onUp handled it, and onUp
            // runs even when the detector already consumed it.
            consume |= onUp(event);
            break;
        }

        return consume;
    }

    /**
     * ACTION_UP MotionEvent를 처리하기 위한 메소드입니다.
     * 
     * @param event 발생된 MotionEvent
     * @return 해당 MotionEvent를 처리하였으면 true, 아니면 false
     */
    public boolean onUp(MotionEvent event) {
        // Declines by default, so onTouch's result depends only on the detector unless a subclass
        // overrides this.
        return false;
    }

}
