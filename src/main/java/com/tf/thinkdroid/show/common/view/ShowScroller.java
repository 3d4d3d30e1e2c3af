/*
 * Scroll container whose range is the size of its first child, minus padding. scrollTo and
 * computeScroll both clamp positions to that child's width and height, and move only when the
 * position really changes. When a fling finishes, zoom listeners receive onFlingEnd once.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.common.widget.event.ScrollListener;

import java.util.ArrayList;

public class ShowScroller extends DefaultShowScroller {

    public ShowScroller(Context context) {
        this(context, null);
    }

    public ShowScroller(Context context, AttributeSet attrs) {
        // The two shorter constructors default the style attribute to webViewStyle.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ShowScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int childWidth = child.getWidth();
            int childHeight = child.getHeight();
            scrollClamped(x, y, childWidth, childHeight);
        }
    }

    /**
     * Callers can pass sizes other than the child's current width and height. Nothing moves unless
     * the clamped X or Y differs from the current scroll.
     */
    public final void scrollClamped(int x, int y, int childWidth, int childHeight) {

        x = clamp(x,
                getWidth() - getPaddingRight() - getPaddingLeft(),
                childWidth);
        y = clamp(y,
                getHeight() - getPaddingBottom() - getPaddingTop(),
                childHeight);

        if (x != getScrollX() || y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Every listener hears each change; the fast scroller uses the first child's height, so a
        // child must exist.
        for (ScrollListener listener : (ArrayList<ScrollListener>) scrollListeners)
            listener.onScrollChanged(l, t, oldl, oldt);

        if (fastScroller != null) {
            fastScroller.updateScroll(getHeight(), getChildAt(0).getHeight(), l, t);
        }
    }

    @Override
    public void computeScroll() {

        // Once scrolling stops, mode 2 triggers onFlingEnd, and resetting to 0 keeps it from
        // firing again.
        if (!scroller.computeScrollOffset()) {
            // fling mode
            if (scrollMode == 2) {
                if (this.zoomListeners != null) {
                    int size = this.zoomListeners.size();

                    for (int index = 0; index < size; index++) {
                        ((ZoomListener) this.zoomListeners.get(index)).onFlingEnd(-1, -1);
                    }
                }
            }

            scrollMode = 0;
        } else {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            // Clamps the animated position to the child bounds when a child exists; without one,
            // the raw scroller values are used.
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                int childWidth = child.getWidth();
                int childHeight = child.getHeight();

                x = clamp(x,
                        getWidth() - getPaddingRight() - getPaddingLeft(),
                        childWidth);
                y = clamp(y,
                        getHeight() - getPaddingBottom() - getPaddingTop(),
                        childHeight);
            }

            // Skips scrollTo when the animation step did not move the view.
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
        }
    }
}
