/*
 * Scroll container for the flow slide view. Its scroll range comes from flowSlideViewWidth and
 * flowSlideViewHeight, which callers set, rather than from the child's measured size. The zoom
 * methods compute a new scale through the ZoomableSurfaceView and scroll so that a chosen center
 * point stays put. Scrolling, flinging and touch are suppressed when the document state is
 * scroll-locked or not scrollable. A fling sets scrollMode to 2, notifies zoom listeners at its
 * start, and computeScroll notifies them once at its end.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.widget.FastScroller;
import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowDocumentState;
import com.tf.thinkdroid.show.ZoomScrollController;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

import java.util.ArrayList;

public class FlowViewScroller extends DefaultShowScroller {
    /**
     * True after init and after zoomAt; applyZoom stores the fit flag it was given. While it is
     * true, onSizeChanged re-fits the content.
     */
    public boolean fitMode;
    public ShowActivity activity;
    private ZoomableSurfaceView zoomableView;

    /**
     * width of flow slide view
     */
    public int flowSlideViewWidth = 0;
    /**
     * Vertical scroll range; it is also passed to the fast scroller as the content height.
     */
    public int flowSlideViewHeight = 0;

    public FlowViewScroller(Context context) {
        super(context);
    }

    public FlowViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowViewScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getCurrentMode() {
        return scrollMode;
    }

    public void setFitMode(boolean fit) {
        this.fitMode = fit;
    }

    /**
     * if the value is not same, set current mode
     */
    public void setCurrentMode(int mode) {
        if (scrollMode != mode) {
            scrollMode = mode;
        }
    }

    /**
     * Scale in effect before the latest scaleBy or zoomAt; -1 until one of them applies a zoom.
     */
    public float lastScale = -1;

    /**
     * Scrolls so that the given center point stays in place for the new scale.
     * 
     * @return the new scale, or the clamped scale if it equals the current one
     */
	public float applyZoom(ZoomableSurfaceView zoomableSurfaceView, float currentScale, float pendingScale, float centerX, float centerY, boolean fit) {
        // Y is scaled relative to the top of the first visible page. For example, with index 2 and
        // stride 500 the offset is 1000, so a scrollY of 1100 is scaled as 100 around centerY and
        // then shifted back by 1000.
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        
        FlowSlideView flowSlideView = (FlowSlideView)zoomableSurfaceView;
        int currentIndex = flowSlideView.firstVisibleIndex;
        int verticalScrollOffset = currentIndex * flowSlideView.pageStride;
        float clampedScale = flowSlideView.clampScale(pendingScale);
        
        // When the clamped scale is unchanged, nothing scrolls. Otherwise the unclamped
        // pendingScale is returned.
        if (clampedScale == currentScale) {
            pendingScale = clampedScale;
        } else {
            float scaleFactor = pendingScale / currentScale;
            
            // Y is rescaled only while the measured height is below the flow height.
            if (flowSlideView.measuredHeight < flowSlideViewHeight) {
            	scrollY = ZoomScrollController.scaleCoordinate(scrollY - verticalScrollOffset, centerY, scaleFactor)
                        + verticalScrollOffset;
        	}
            
            // In fit mode, or when the measured width already reaches the flow width, X snaps to
            // 0.
            if (!fit && (flowSlideView.measuredWidth < flowSlideViewWidth)) {
                scrollX = ZoomScrollController.scaleCoordinate(scrollX, centerX, scaleFactor);
            } else {
                scrollX = 0;
            }
            
            // scrollTo clamps the result to the flow bounds.
            scrollTo(scrollX, scrollY);
            fitMode = fit;
        }

        return pendingScale;
    }

    /**
     * Scales the view by the given factor; a scale outside the allowed range
     * is clamped and not applied.
     */
	public float scaleBy(float factor, float centerX, float centerY) {
        // If the product falls outside the min and max scale, nothing is applied and the clamped
        // value is returned. For example, 2 × 1.5 = 3 with a max of 2.5 returns 2.5 unchanged.
        // With no view, the result is 1.
        ZoomableSurfaceView view = getZoomableView();
        float currentScale = 1;
        
        if (view != null) {
            currentScale = view.getScale();
            float scale = currentScale * factor;
            float clamped = Math.max(view.minScale, Math.min(scale, view.maxScale));
            
            if (scale == clamped) {
            	lastScale = currentScale;
                return applyZoom(view, currentScale, clamped, centerX, centerY, false);
            }
            
            currentScale = clamped;
        }

        return currentScale;
    }

    /**
     * Applies the view's fit scale with fit set to true, so X resets to 0. It then signals a
     * scroll change with -1 values and resumes rendering. Returns 1 if no view is found.
     */
    public float zoomAt(float centerX, float centerY) {
        ZoomableSurfaceView view = getZoomableView();
        float currentScale = 1;
        
        if (view != null) {
            currentScale = view.getScale();
            float fitScale = view.getFitScale();
            lastScale = currentScale;
            currentScale = applyZoom(view, currentScale, fitScale, centerX, centerY, true);
            view.onScrollChanged(-1, -1, -1, -1);
            view.resumeRender();
        }

        return currentScale;
    }

    public float zoomAtCenter() {
        return zoomAt(getWidth() * .5f, getHeight() * .5f);
    }

    public ZoomableSurfaceView getZoomableView() {
        // Looked up once from the activity and cached; activity is set in init.
        if (zoomableView == null) {
            zoomableView = (ZoomableSurfaceView) activity
                    .findViewById(R.id.show_uiplayer_body);
        }
        return zoomableView;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
    }

    public void setFlowSlideViewHeight(int flowSlideViewHeight) {
        this.flowSlideViewHeight = flowSlideViewHeight;
    }

    public void setFlowSlideViewWidth(int flowSlideViewWidth) {
        this.flowSlideViewWidth = flowSlideViewWidth;
    }

    @Override
    protected final boolean canScroll() {
        // Both conditions must hold: the document is not scroll-locked and is scrollable.
        ShowDocumentState state = activity.getFullScreenHelper().getDocumentState();
        return !state.scrollLocked && state.isScrollable();
    }

    @Override
    public final void fling(int movedX, int movedY) {
        int viewWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        int displayedWidth = flowSlideViewWidth;
        int viewHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        int displayedHeight = flowSlideViewHeight;
        // The scroll limits are the flow size minus the padded viewport. For example, a flow
        // height of 3000 and a viewport of 800 allow Y from 0 to 2200.
        scroller.fling(getScrollX(), getScrollY(), movedX, movedY,
                0, displayedWidth - viewWidth, 0,
                displayedHeight - viewHeight);
        boolean movingDown = movedY > 0;
        // Focus moves toward the fling's final Y; if focus changes, smooth scrolling is turned
        // off.
        View newFocused = findFocusableView(movingDown,
                scroller.getFinalY(), findFocus());
        if (newFocused == null) {
            newFocused = this;
        }

        if (newFocused != findFocus()
                && newFocused.requestFocus(movingDown ? View.FOCUS_DOWN
                        : View.FOCUS_UP)) {
            this.smoothScrollEnabled = false;
        }

        // fling mode
        scrollMode = 2;
        
        // Mode 2 makes computeScroll send onFlingEnd when the scroller stops.
        if (this.zoomListeners != null) {
            int size = this.zoomListeners.size();
            
            for(int index = 0; index < size ; index++){
                ((ZoomListener)this.zoomListeners.get(index)).onFlingStart();
            }
        }

        invalidate();
    }

    @Override
    public void scrollBy(int x, int y) {
        // While locked, scrollBy calls are dropped.
        if (!activity.getFullScreenHelper().getDocumentState().scrollLocked) {
            super.scrollBy(x, y);
        }
    }

    @Override
    protected final int clamp(int level, int view, int content) {
        int result = level;

        // While locked, the level is returned unchanged. Otherwise a negative level or content
        // narrower than the view gives 0. A level too far past the end is pulled back, for example
        // view 800, content 3000, level 2500: the end is 500, so the result is 2200.
        if (!((ShowActivity) getContext()).getFullScreenHelper().getDocumentState().scrollLocked) {

            if (result < 0) {

                result = 0;
            } else if (content < view) {

                result = 0;
            } else {

                int scrollEnd = content - result;

                if (scrollEnd < view) {

                    result = result - (view - scrollEnd);
                }
            }
        }

        return result;
    }

    @Override
    public void computeScroll() {

        // The scroller is not advanced while locked.
        if (activity.getFullScreenHelper().getDocumentState().scrollLocked) {
            return;
        }

        if (scroller.computeScrollOffset()) {
            // The scrolling has not yet finished.
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {

                scrollTo(x, y);
            }

            if (oldX != x || oldY != y) {

                scrollTo(x, y);
            }
        } else {
            // The scrolling has finished.

            // fling mode
            if (scrollMode == 2) {

                // Reached on each frame after the scroller finishes, but scrollMode is reset to 0
                // below, so listeners hear onFlingEnd only once per fling.
                if (this.zoomListeners != null) {
                    int size = this.zoomListeners.size();

                    for (int index = 0; index < size; index++) {
                        ((ZoomListener) this.zoomListeners.get(index)).onFlingEnd(-1, -1);
                    }
                }
            }

            scrollMode = 0;
        }
    }

    public final void stopFling() {
        // The next computeScroll then takes the finished branch and ends the fling.
        scroller.forceFinished(true);
    }

    @Override
    protected final void init() {
        super.init();
        // The context must be a ShowActivity; the cast fails otherwise.
        activity = (ShowActivity) getContext();
        fitMode = true;
        focusSearchEnabled = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A fit scale of -1 or 0 is treated as not ready yet, and re-fitting is skipped.
        if (fitMode) {
            ZoomableSurfaceView view = getZoomableView();
            float fitScale = view.getFitScale();

            if (fitScale == -1.0f || fitScale == 0.0f) {
                return;
            }

            if (fitScale != -1.0f && fitScale != 0.0f) {
                zoomAtCenter();

                // When the width changes, the fit is applied again after a layout pass.
                if (oldw != w) {
                    post(new Runnable() {
                        public void run() {
                            requestLayout();
                            zoomAtCenter();
                        }
                    });
                }
            }
        }

        /*
         * If aspect ratio is changed, re-arrange the layout
         */
        if ((float) w / (float) h != (float) oldw / (float) oldh) {
            // On the first size change oldh is 0, so 0/0 gives NaN. NaN is never equal to
            // anything, so the refresh is also posted then.
            activity.postToHandler(new Runnable() {
                public void run() {
                    activity.fullScreener.refresh();
                    FlowSlideView fsv = activity.getFlowSlideView();
                    fsv.requestLayout();
                }
            });
        }

        // Pins the fast-scroll thumb to the right edge, from w minus the thumb width to w,
        // starting at the top.
        FlowViewScroller mScroller = activity.getFlowViewScroller();

        if (mScroller != null) {
            FastScroller scroller = mScroller.fastScroller;

            if (scroller != null && scroller.thumb != null) {
                scroller.thumb.setBounds(w - scroller.thumbWidth, 0, w, scroller.thumbHeight);
            }
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Listeners are told about every scroll; the fast scroller uses the flow height as the
        // content height.
        for (ScrollListener listener : (ArrayList<ScrollListener>) scrollListeners)
            listener.onScrollChanged(l, t, oldl, oldt);

        if (fastScroller != null) {
            fastScroller.updateScroll(getHeight(), flowSlideViewHeight, l, t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ShowDocumentState state = activity.getFullScreenHelper().getDocumentState();
        // Multi-touch events and events in a non-scrollable state are consumed without scrolling.
        if (ev.getPointerCount() > 1 || !state.isScrollable()) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {

        // Requires a child; bounds come from the flow sizes, and only a real change calls super.
        if (getChildCount() > 0) {
            x = clamp(x,
                    getWidth() - getPaddingRight() - getPaddingLeft(),
                    flowSlideViewWidth);
            y = clamp(y,
                    getHeight() - getPaddingBottom() - getPaddingTop(),
                    flowSlideViewHeight);
            if (x != getScrollX() || y != getScrollY()) {
                super.scrollTo(x, y);
            }
        }
    }

    @Override
    public final boolean isZoomable() {
        return true;
    }
}
