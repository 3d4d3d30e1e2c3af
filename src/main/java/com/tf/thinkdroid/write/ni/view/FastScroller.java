/*
 * Draws a draggable thumb, with a track behind it, along one side edge of the owning
 * WriteScrollView, and turns vertical drags of that thumb into jumps of the document's scroll
 * position. Both drawables come from the theme's fast-scroll attributes. draw recomputes the track
 * height and the thumb bounds from the document's scroll info on every frame. onDown hit-tests a
 * touch against the thumb bounds and marks the scroller pressed. onScroll then maps the finger's y
 * onto the document height and moves there, and release clears the pressed state. Listeners hear
 * start, each move and end in that order, and nothing is drawn while the vertical size ratio
 * equals 1.
 */
package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.view.WriteScrollView.FastScrollListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tf.common.util.UnitConverter;
import com.tf.ni.Position;
import com.tf.ni.ScrollInfo;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

import java.util.ArrayList;

/**
 * A helper class that draws and controls the scrollbar's thumb.
 */
class FastScroller {

    /**
     * Owning view; supplies the size, the RTL flag, the document and the WriteInterface used for
     * every position query.
     */
    final WriteScrollView scrollView;
    
    /**
     * Gates onDown only; drawing is gated separately by the owner checking isEnabled before
     * calling draw.
     */
    private boolean mEnabled;
    /**
     * True from a down on the thumb until release; while set, onScroll moves the document and the
     * owner skips fade-out requests.
     */
    private boolean mPressed;
    private Drawable mThumbDrawable;
    private Drawable mTrackDrawable;
    /**
     * Thumb rectangle in view coordinates, refilled by updateThumbBounds and shared by the hit
     * test and the drawing.
     */
    private RectF mBounds;

    /**
     * Raw list of FastScrollListener, created on the first non-null registration.
     */
    private ArrayList mListeners;
    
    /**
     * Out-parameters filled in place by WriteInterface calls on every draw, down and move.
     */
    private Position mScrollPos;
    private ScrollInfo mScrollInfo;
    private int mPadding;
    /**
     * View height minus four paddings, set by updateTrack during draw; it stays 0 until the first
     * draw.
     */
    private int mScrollTrackHeight;
    
    /**
     * @param view Document view
     */
    public FastScroller(WriteScrollView view) {

        scrollView = view;
        mBounds = new RectF();
        mScrollInfo = new ScrollInfo();
        mScrollPos = new Position();

        // mPadding is the unit for every inset here: the track starts four paddings down, the
        // thumb top is offset by two, and the thumb sits one padding from the side edge.
        mPadding = (int)UnitConverter.convertUnit(3, 0.1F, 5);

        Context c = view.getContext();
        // Index 0 is the thumb and index 1 is the track, in ATTRS order. Either may be null; a
        // null thumb turns off both drawing and bounds updates.
        TypedArray a = c.getTheme().obtainStyledAttributes(WriteScrollView.ATTRS);
        mThumbDrawable = a.getDrawable(0);
        mTrackDrawable = a.getDrawable(1);
    }

    /**
     * Null is ignored, and a listener added twice is kept twice and notified twice per event.
     */
    final void addListener(FastScrollListener listener) {
        if (listener != null) {
            if (mListeners == null) {
                mListeners = new ArrayList();
            }
            mListeners.add(listener);
        }
    }
    final void draw(Canvas canvas) {
        if (mThumbDrawable != null) {
            // The track must be updated first because the thumb's top is computed from
            // mScrollTrackHeight.
            updateTrack();
            updateThumbBounds();

            if (mScrollInfo.vSizeRatio != 1.0f) {
                if (mTrackDrawable != null) {
                    // Centres the track under the thumb: thumb left plus half the thumb width
                    // minus half the track width. A 40-wide thumb at x 100 with an 8-wide track
                    // gives left 116.
                    int left = (int)mBounds.left 
                            + mThumbDrawable.getIntrinsicWidth()/2 - mTrackDrawable.getIntrinsicWidth()/2;
                    mTrackDrawable.setBounds(left, mPadding * 4, 
                                             left + mTrackDrawable.getIntrinsicWidth(), mScrollTrackHeight);
                    mTrackDrawable.draw(canvas);
                }
                mThumbDrawable.setBounds((int)mBounds.left, (int)mBounds.top, (int)mBounds.right, (int)mBounds.bottom);
                mThumbDrawable.draw(canvas);        
            }
        }
    }    
    final boolean isEnabled() {
        return mEnabled;
    }
    final boolean isPressed() {
        return mPressed;
    }
    
    /**
     * Each notifier calls listeners in registration order and does nothing if none were ever
     * added.
     */
    private void notifyEnd() {
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                ((FastScrollListener)mListeners.get(i)).onFastScrollEnded();
            }
        }
    }
    private void notifyScroll() {
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                ((FastScrollListener)mListeners.get(i)).onFastScroll();
            }
        }
    }
    private void notifyStart() {
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                ((FastScrollListener)mListeners.get(i)).onFastScrollStarted();
            }
        }
    }

    /**
     * Clears any stale pressed state first. It then refreshes the thumb bounds so the hit test
     * matches the current scroll position. RectF.intersects uses strict comparisons, so a touch
     * exactly on the thumb's edge misses.
     */
    final boolean onDown(MotionEvent e) {
        mPressed = false;

        if (isEnabled()) {
            updateThumbBounds();

            if (mBounds.intersects(e.getX(), e.getY(), e.getX(), e.getY())) {
                mPressed = true;
                // Posts the fade-in, which makes the owner visible, before switching the drawables
                // to the pressed state.
                scrollView.requestFadeIn();
                refreshDrawableState();
                
                // drag started
                notifyStart();
            }

            // Returning false for the down makes the owner's onTouchEvent decline the gesture, so
            // Android stops delivering that gesture's later events to this view.
            return mPressed;
        }

        return false;
    }
    
    /**
     * Ignores the distance deltas and uses the finger's absolute y, so the thumb follows the
     * finger rather than accumulating movement.
     */
    final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mPressed) {
            scrollView.requestFadeIn();

            // Calculate percent relative to the scrollBar's range
            float dragPer = Math.min(1, Math.max(0, e2.getY() - (mPadding * 2)) / mScrollTrackHeight);

            WriteInterface wi = scrollView.mWriteInterface;
            WriteDocument doc = scrollView.mDocument;
            // Fills the current position first so that only y is replaced and the other
            // coordinates are kept.
            wi.getPosition(doc, mScrollPos);

            // Scales the fraction onto the scrollable range. Content 5000 high in a 1000-high view
            // at 0.5 gives y 2000, and 1.0 shows the last screenful.
            mScrollPos.y = (wi.getContainerLayoutHeight(doc.getDocId()) 
                         - scrollView.getHeight()) * dragPer;
            wi.moveTo(doc, mScrollPos);
            scrollView.invalidate();

            notifyScroll();
        }

        return mPressed;
    }
    /**
     * Applies the pressed or default state to each drawable that reports itself stateful.
     */
    private void refreshDrawableState() {
        int[] state;
        if (mPressed) {
            state = WriteScrollView.PRESSED_STATES;
        } else {
            state = WriteScrollView.DEFAULT_STATES;
        }

        if (mThumbDrawable != null && mThumbDrawable.isStateful()) {
            mThumbDrawable.setState(state);
        }

        if (mTrackDrawable != null && mTrackDrawable.isStateful()) {
            mTrackDrawable.setState(state);
        }
    }
    /**
     * Called by the owner on ACTION_UP while pressed; it redraws the thumb unpressed and then
     * tells listeners the drag ended.
     */
    final void release() {
        mPressed = false;
        refreshDrawableState();
        scrollView.invalidate();
        notifyEnd();
    }
    final void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Places the thumb's top in proportion to vPos/(content minus view height). With content 5000,
     * view 1000 and vPos 2000, the remaining 3000 exceeds 1000, so the ratio is 0.5 and top is
     * 0.5*(track minus thumb height) plus two paddings. With vPos 4200 only 800 remains, so the
     * ratio pins to 1 at the bottom.
     */
    private void updateThumbBounds() {
        if (mThumbDrawable != null) {
            WriteInterface wi = scrollView.mWriteInterface;
            wi.getScrollInfo(scrollView.mDocument.getDocType(), scrollView.mDocument.getDocId(), 
                             mScrollInfo);
            wi.getPosition(scrollView.mDocument, mScrollPos);

            if (mScrollInfo.vSizeRatio != 1.0f) {
                float viewWidth = mThumbDrawable.getIntrinsicWidth();
                float viewHeight = mThumbDrawable.getIntrinsicHeight();
                
                float vPos = mScrollPos.y;
                float containerLayoutHeight = wi.getContainerLayoutHeight(scrollView.mDocument.getDocId());

                float vSizeMisRatio = (int)(containerLayoutHeight 
                             - vPos) > scrollView.getHeight() ? vPos / (containerLayoutHeight - scrollView.getHeight()) : 1.0f;

                float top = vSizeMisRatio * (mScrollTrackHeight - viewHeight) + (2 * mPadding);
                // RTL puts the thumb one padding in from the left edge; otherwise it sits one
                // padding in from the right edge.
                if (scrollView.mIsRTL) {
                    mBounds.set(mPadding, top, mPadding + viewWidth, top + viewHeight);
                } else {
                    mBounds.set(scrollView.getWidth() - viewWidth - mPadding, top, 
                                scrollView.getWidth() - mPadding, top + viewHeight);
                }
            }
        }
    }
    /**
     * Follows the current view height on each draw, so a resize takes effect on the next frame.
     */
    private void updateTrack() {
        if (mScrollTrackHeight != scrollView.getHeight() - (4 * mPadding)) {
            mScrollTrackHeight = (scrollView.getHeight() - (4 * mPadding));
        }
    }
}
