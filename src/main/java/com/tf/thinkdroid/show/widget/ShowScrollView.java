package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.widget.TFScrollView;

/**
 * Scroll view for the slide area. It centres a slide smaller than itself, keeps the scroll asked
 * for until the next layout (after a zoom) and tells a listener when its size changes.
 */
public class ShowScrollView extends TFScrollView {

    /** Told when the scroll view's size changes. */
    public interface OnSizeChangeListener {
        void onSizeChange(int w, int h, int oldw, int oldh);
    }

    private OnSizeChangeListener sizeChangeListener;

    /** The scroll to take after the next layout, or null. */
    private int[] pendingScroll;

    /**
     * Constructor of ShowScrollView.
     * 
     * @param context a given context
     */
    public ShowScrollView(Context context) {
        super(context);
    }

    /**
     * Constructor of ShowScrollView.
     * 
     * @param context a given context
     * @param attrs a given attribute
     */
    public ShowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor of ShowScrollView.
     * 
     * @param context a given context
     * @param attrs a given attribute
     * @param defStyle a given style
     */
    public ShowScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls to x, y once the content has been laid out at its new size. */
    public void setScrollOnNextLayout(int x, int y) {
        pendingScroll = new int[] { x, y };
        requestLayout();
    }

    /** {@inheritDoc} */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A content smaller than the view is centred in it.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int freeX = (right - left) - getPaddingLeft() - getPaddingRight() - child.getMeasuredWidth();
            int freeY = (bottom - top) - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight();
            int x = getPaddingLeft() + Math.max(0, freeX / 2);
            int y = getPaddingTop() + Math.max(0, freeY / 2);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
        if (pendingScroll != null) {
            int[] scroll = pendingScroll;
            pendingScroll = null;
            scrollTo(scroll[0], scroll[1]);
        }
    }

    /**
     * Stops the scrolling movement.
     */
    public final void stopScroll() {
        mScroller.forceFinished(true);
    }

    /** {@inheritDoc} */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChange(w, h, oldw, oldh);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch events belong to the zoom gesture and do not scroll.
        if (event.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Sets the OnSizeChangeListener.
     * 
     * @param l a OnSizeChangeListener
     */
    public void setOnSizeChangeListener(OnSizeChangeListener l) {
        sizeChangeListener = l;
    }
}
