package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowDocumentState;
import com.tf.thinkdroid.show.common.view.ShowScroller;

/**
 * Scroll view for the slide area that honours the full screen scroll lock, the zoom state and pen
 * drawing mode.
 */
public class ShowScrollView extends ShowScroller {
    /** {@inheritDoc} */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The fit scale is refreshed after every layout so it matches the size just assigned.
        super.onLayout(changed, left, top, right, bottom);
        ((ShowActivity)getContext()).getZoomController().scaleFitter.refresh();
    }
    
    /** {@inheritDoc} */
    @Override
    public void computeScroll() {
        ShowActivity activity = (ShowActivity)getContext();
        // While scrolling is locked or a zoom is running, any fling animation is stopped instead
        // of advanced, so the view does not drift.
        if(!activity.getFullScreenHelper().getState().scrollLocked && !activity.getZoomController().isZooming()) {
            super.computeScroll();
        } else {
            scroller.abortAnimation();
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void scrollBy(int dx, int dy) {
        ShowActivity activity = (ShowActivity)getContext();
        // Programmatic scrolls are ignored entirely while the full screen state locks scrolling.
        if(!activity.getFullScreenHelper().getState().scrollLocked) {
            super.scrollBy(dx, dy);
        }
    }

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

    /**
     * Keeps a scroll offset within the content. For example, with visible 400, length 1000 and
     * scroll 700, diff is 100, so the result is 600 and the last 400 pixels stay in view. Content
     * shorter than the viewport always scrolls to 0.
     */
    @Override
    protected final int clampScrollPosition(int scroll, int visible, int length) {
        if(scroll < 0) {
            scroll = 0;
        } else if(length < visible) {
            scroll = 0;
        } else {
            int diff = visible - (length - scroll);

            if(diff > 0) {
                scroll -= diff;
            }
        }
        return scroll;
    }

    /** {@inheritDoc} */
    @Override
    protected final boolean isScrollIntercepted() {
        // While the scribble pad is in drawing mode and the pen mode is active, touches are left
        // to the pad instead of being taken as scrolls.
        ShowActivity activity = (ShowActivity)getContext();
        AttachableScribblePad scribblePad = (AttachableScribblePad)activity.findViewById(R.id.show_drawing_scribble_pad);
        if (scribblePad != null && 
                scribblePad.isDrawingMode() && activity.getStateManager().isPenMode()) {
            return false;
        }
        return super.isScrollIntercepted();
    }
    
    /**
     * Stops the scrolling movement.
     */
    public final void stopScroll() {
        scroller.forceFinished(true);
    }

    /** {@inheritDoc} */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(sizeChangeListener != null)
            sizeChangeListener.onSizeChanged(h, oldh);
        
        ShowActivity activity = (ShowActivity)getContext();
        // Only the dimension that changed for the current orientation counts, the width in
        // portrait and the height in landscape.
        if((activity.isPortrait() && w != oldw) ||
           (!activity.isPortrait() && h != oldh)) {
            // With oldh equal to 0, oldRatio becomes infinite or NaN, and the negated comparison
            // then treats the ratio as changed.
            float newRatio = ((float)w)/h;
            float oldRatio = ((float)oldw)/oldh;
            // about 1e-7 is a silly fraction nearly zero.
            if(!(Math.abs(newRatio - oldRatio) < 1e-07)) {
                // Posted rather than run inline so the refit and relayout happen after the current
                // layout pass.
                activity.postToHandler(new Runnable() {
                    public void run() {
                        activity.getZoomController().scaleFitter.refresh();
                        requestLayout();
                    }
                });
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ShowActivity activity = (ShowActivity)getContext();
        ShowDocumentState state = activity.getFullScreenHelper().getState();
        
        // Multi-touch events and events while touch scrolling is disabled are consumed here.
        if (event.getPointerCount() > 1 || !state.isTouchScrollEnabled()) {
            return true;
        }
        
        return super.onTouchEvent(event);
    }
    
    private OnSizeChangeListener sizeChangeListener;
    
    /**
     * Sets the OnSizeChangeListener.
     * 
     * @param l a OnSizeChangeListener
     */
    public void setOnSizeChangeListener(OnSizeChangeListener l) {
        sizeChangeListener = l;
    }
}
