/*
 * Draws a draggable fast-scroll thumb, with an optional track, over a host view and turns drags on
 * that thumb into scrollTo calls on the view. The entry points are updateScroll, draw,
 * onInterceptTouchEvent and onTouchEvent. updateScroll places the thumb, makes it visible and
 * posts a ScrollFadeTask on the handler. After that task starts fading, draw narrows and dims the
 * thumb until alpha reaches zero, and hide then re-enables the view's own scroll bar. The
 * dragging, visible and multiTouch flags are shared by the touch handlers, draw, updateScroll and
 * the fade task.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tf.base.DebugFlags;

/**
 * Fast scroll thumb drawn over a view.
 */
public final class FastScroller {

    /** true if dragging now */
    public boolean dragging;

    /** current scroll position */
    int thumbPosition;

    /**
     * Intrinsic height of the thumb drawable, used for its bounds, for hit testing and for the
     * drag range.
     */
    public int thumbHeight;

    /**
     * Last vertical offset given to updateScroll. For ViewGroup hosts it is added to the thumb and
     * track y coordinates. Being a long, it makes the thumb position product in updateScroll use
     * 64-bit arithmetic.
     */
    private long verticalOffset;

    /**
     * When false, draw paints nothing and the intercept path ignores downs and ups.
     */
    private boolean visible;

    public Drawable thumb;

    private Drawable track;

    public int thumbWidth;

    /**
     * Last horizontal offset given to updateScroll. It shifts the thumb for ViewGroup hosts and is
     * passed back unchanged to scrollTo while dragging.
     */
    private long horizontalOffset;

    /**
     * Visible height from the last accepted updateScroll. Drag scrolling maps over rangeEnd -
     * rangeStart.
     */
    private int rangeStart;

    /**
     * Content height from the last accepted updateScroll, one higher when it equalled the visible
     * height.
     */
    private int rangeEnd;

    private Context context;

    private ScrollFadeTask fadeTask;

    /**
     * Host view that is invalidated, scrolled and sent the synthetic cancel event.
     */
    View view;

    private boolean thumbLoaded;

    /**
     * Gates drag scrolling in onTouchEvent. It is set to true by the constructor and by every
     * shown updateScroll.
     */
    private boolean trackLoaded;

    /**
     * When true, the scroll offsets are added to the thumb, track and invalidation coordinates.
     */
    private boolean isViewGroup;

    /**
     * Bound to the constructing thread's looper. The fade task is posted and removed here.
     */
    private Handler handler = new Handler();

    private boolean isLeft;

    /**
     * Set by a second pointer going down and cleared by a pointer up or a later ACTION_UP. While
     * it is set, updateScroll hides the thumb.
     */
    private boolean multiTouch;

    /**
     * The constructor reads these by index: 0 for the thumb drawable and 1 for the track.
     */
    private static final int[] SCROLLBAR_ATTRS = new int[] {
            android.R.attr.fastScrollThumbDrawable,
            android.R.attr.fastScrollTrackDrawable,};

    private static final int[] PRESSED_STATE = new int[] {
        android.R.attr.state_pressed,
    };

    private static final int[] EMPTY_STATE = new int[] {};

    /**
     * The theme must supply a thumb drawable, because its intrinsic size is read at once. A
     * missing track only skips track drawing.
     */
    private FastScroller(Context context, View view) {
        this.context = context;
        this.view = view;

        isViewGroup = view instanceof ViewGroup;

        TypedArray a = this.context.getTheme().obtainStyledAttributes(
                SCROLLBAR_ATTRS);

        thumb = a.getDrawable(0);
        thumbWidth = thumb.getIntrinsicWidth();
        thumbHeight = thumb.getIntrinsicHeight();
        thumbLoaded = true;

        track = a.getDrawable(1);
        trackLoaded = true;

        fadeTask = new ScrollFadeTask(this);
        // dragging is still false here, so both drawables start in the empty state.
        updateDrawableState();
    }

    /**
     * @param isLeft true to draw the thumb at the left edge of the view
     */
    public FastScroller(Context context, View view, boolean isLeft) {
        this(context, view);
        this.isLeft = isLeft;
    }

    /**
     * Gives the drawables the pressed state while dragging and the empty state otherwise.
     * Drawables that are not stateful are left alone.
     */
    private void updateDrawableState() {
        int[] state = dragging ? PRESSED_STATE : EMPTY_STATE;
        if (thumb != null && thumb.isStateful()) {
            thumb.setState(state);
        }
        if (track != null && track.isStateful()) {
            track.setState(state);
        }
    }

    /**
     * Hides the thumb and re-enables the view's own vertical scroll bar, which updateScroll turned
     * off.
     */
    final void hide() {
        visible = false;
        view.setVerticalScrollBarEnabled(true);
        view.invalidate();
    }

    public final void draw(Canvas canvas) {
        if (visible) {
            int y = thumbPosition;
            int viewWidth = view.getWidth();
            final int offsetX = (isViewGroup) ? (int) horizontalOffset : 0;

            ScrollFadeTask fade = fadeTask;
            int alpha = 255;
            // Alpha changes only while the fade task is fading and no drag is active. In every
            // other case it stays 255 and the bounds from updateScroll are used.
            if (!dragging && fade.fading) {
                alpha = fade.computeAlpha();
                // set alpha, if the scroller should disappear
                if (alpha < 127) {
                    // Opacity only starts dropping once alpha falls below 127. For example, alpha
                    // 100 gives opacity 200, so the thumb stays fully opaque for the first half of
                    // the fade.
                    thumb.setAlpha(alpha * 2);

                }

                // compute the scroller position and size
                int l, r;
                if (isLeft) {
                    l = offsetX;
                    // The width shrinks with alpha, anchored at the edge. With thumbWidth 40 and
                    // alpha 127, the thumb is 40*127/255 = 19 px wide.
                    r = offsetX + thumbWidth * alpha / 255;
                } else {
                    l = offsetX + viewWidth - thumbWidth * alpha / 255;
                    r = offsetX + viewWidth;
                }

                thumb.setBounds(l, y, r, y + thumbHeight);
            }

            if (track != null) {
                Rect bounds = thumb.getBounds();
                int x = bounds.left;
                // Half the thumb height. The track is inset by this amount at the top and bottom,
                // so its ends line up with the thumb centre at either extreme.
                int height = (bounds.bottom - bounds.top) / 2;
                int trackWidth = track.getIntrinsicWidth();

                // Centres the track horizontally on the thumb's left edge plus half the thumb
                // width. Because the thumb narrows while fading, the track moves with it.
                x += thumbWidth / 2 - trackWidth / 2;

                if (isViewGroup) {
                    track.setBounds(x, (int) verticalOffset + height, x
                            + trackWidth, (int) verticalOffset + view.getHeight()
                            - height);
                } else {
                    track.setBounds(x, height, x + trackWidth,
                            view.getHeight() - height);
                }

                track.draw(canvas);
            }

            thumb.draw(canvas);
            // invalidate, if fading alpha continues.
            if (alpha == 0) {
                fadeTask.fading = false;
                hide();
            } else {
                // Requests a redraw of a thumb-wide, full-height strip so draw runs again and the
                // fade advances by one frame.
                if (isViewGroup) {
                    view.invalidate(offsetX + viewWidth - thumbWidth,
                            (int) verticalOffset, offsetX + viewWidth,
                            (int) verticalOffset + view.getHeight());
                } else {
                    view.invalidate(viewWidth - thumbWidth, 0, viewWidth, view
                            .getHeight());
                }
            }
        }
    }

    /**
     * Call this whenever the host's scroll position or sizes change. It returns early when the
     * content fits or nothing has changed. Otherwise it repositions the thumb, shows it (unless a
     * multi-touch gesture is active) and restarts the fade countdown.
     */
    public final void updateScroll(
            int visibleHeight, int contentHeight, int horizontalOffset, int verticalOffset) {

        // == if the visible Height is bigger than the contents Height, do
        // not show FastScroller
        if (visibleHeight > contentHeight) {
            // Content smaller than the viewport leaves the thumb state untouched.
            return;
        }

        // Equal heights would make the divisor at the thumb position step zero. Adding one makes
        // it 1 instead.
        if (contentHeight - visibleHeight == 0) {
            contentHeight++;
        }
        // == if contents Height and Offset values did not change,
        // do not updateScroll
        if (this.verticalOffset == verticalOffset
                && this.rangeEnd == contentHeight
                && this.horizontalOffset == horizontalOffset) {
            return;
        }

        this.rangeStart = visibleHeight;
        this.rangeEnd = contentHeight;
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;

        // == calculation thumb position
        long thumbPosition = ((visibleHeight - thumbHeight) * this.verticalOffset / (contentHeight - visibleHeight));

        int x, y, r;
        if (isViewGroup) {
            x = horizontalOffset;
            y = (int) thumbPosition
                    + verticalOffset;
        } else {
            x = 0;
            y = (int) thumbPosition;
        }

        this.thumbPosition = y;
        int viewWidth = view.getWidth();

        int l;
        if (isLeft) {
            l = x;
            r = x + thumbWidth;
        } else {
            l = x + viewWidth - thumbWidth;
            r = x + viewWidth;
        }

        thumb.setBounds(l, y, r, y + thumbHeight);

        // do not show FastScroller during multi touch
        if (multiTouch) {
            visible = false;
            view.setVerticalScrollBarEnabled(true);
        }
        // show FastScroller
        else {
            view.setVerticalScrollBarEnabled(false);
            trackLoaded = true;
            // Resets opacity if the thumb was hidden or part-way through a fade, so it reappears
            // fully opaque.
            if (!visible || fadeTask.fading) {
                visible = true;
                // Clear the alpha. in case the scroller is fading
                thumb.setAlpha(255);
            }
            // Each update pushes the fade back by DEFAULT_INITIAL_DELAY and cancels a fade already
            // in progress.
            handler.removeCallbacks(fadeTask);
            fadeTask.fading = false;

            // No fade is scheduled during a drag. Releasing the thumb schedules it instead.
            if (!dragging) {
                handler.postDelayed(fadeTask,
                        ScrollFadeTask.DEFAULT_INITIAL_DELAY);
            }
        }
    }

    /**
     * x is tested against a thumb-wide band at the chosen edge. For ViewGroup hosts, y is shifted
     * by verticalOffset, because thumbPosition includes it. For example, offset 2000 with touch y
     * 460 gives 2460, which falls inside a thumb spanning 2450 to 2550.
     */
    private boolean isThumbHit(float x, float y) {
        boolean isXHit;
        if (isLeft) {
            isXHit = x < thumbWidth;
        } else {
            isXHit = x > view.getWidth() - thumbWidth;
        }

        boolean isYHit;
        if (isViewGroup) {
            isYHit = isXHit && verticalOffset + y >= thumbPosition
                    && verticalOffset + y <= thumbPosition + thumbHeight;
        } else {
            isYHit = isXHit && y >= thumbPosition
                    && y <= thumbPosition + thumbHeight;
        }

        return isYHit;
    }

    /**
     * Events with more than one pointer are never intercepted; they only update multiTouch. A down
     * on the visible thumb starts a drag, cancels the host's own gesture and returns true. An up
     * ends a drag and schedules the fade.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ignore multi touch event
        if (event.getPointerCount() > 1) {
            switch (event.getActionMasked()) {

                // The most important purpose of this code is when MultiTouch occurs, block
                // scroller.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (DebugFlags.isDebug()) {
                        Log.d("FastScroller", "[onInterceptTouchEvent] " + event);
                    }
                    multiTouch = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (DebugFlags.isDebug()) {
                        Log.d("FastScroller", "[onInterceptTouchEvent] " + event);
                    }
                    multiTouch = false;
                    break;
            }
            return false;
        }
        
        // consume event, when thumb dragging
        if (visible && event.getAction() == (MotionEvent.ACTION_DOWN)) {
            if (isThumbHit(event.getX(), event.getY())) {
                if (DebugFlags.isDebug()) {
                    Log.d("FastScroller", "[onInterceptTouchEvent] " + event);
                }
                dragging = true;
                view.setVerticalScrollBarEnabled(false);
                updateDrawableState();
                // The host saw the down before the drag began, so it is sent a cancel to drop that
                // gesture.
                cancelTouch();
                return true;
            }
        }
        // else release the thumb
        else if (visible && event.getAction() == MotionEvent.ACTION_UP) {
            /* release the dragging */
            if (dragging) {
                if (DebugFlags.isDebug()) {
                    Log.d("FastScroller", "[onInterceptTouchEvent] " + event);
                }

                dragging = false;
                view.setVerticalScrollBarEnabled(true);
                updateDrawableState();
                handler.removeCallbacks(fadeTask);
                handler.postDelayed(fadeTask,
                        ScrollFadeTask.DEFAULT_INITIAL_DELAY);
                // Returns false even after ending a drag, so the up is not claimed here.
                return false;
            }
            if (multiTouch) {
                if (DebugFlags.isDebug()) {
                    Log.d("FastScroller", "[onInterceptTouchEvent] " + event);
                }
                multiTouch = false;
                return false;
            }
        }
        return false;
    }

    /**
     * Unlike a touch up, this does not refresh the drawable state or schedule the fade.
     */
    public final void endDrag() {

        // end scroller dragging
        dragging = false;
        view.setVerticalScrollBarEnabled(true);
    }

    /**
     * Builds an ACTION_CANCEL event at (0,0) with zero times, delivers it directly to the host's
     * onTouchEvent and recycles it afterwards.
     */
    private void cancelTouch() {
        // send a cancel event to the view
        MotionEvent cancelEvent = MotionEvent.obtain(0, 0,
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        view.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    public boolean onTouchEvent(MotionEvent event) {

        // ignore multi touch event
        if (event.getPointerCount() > 1) {
            switch (event.getActionMasked()) {

                // The most important purpose of this code is when MultiTouch occurs, block
                // scroller.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (DebugFlags.isDebug()) {
                        Log.d("FastScroller", "[onTouchEvent] " + event);
                    }
                    multiTouch = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (DebugFlags.isDebug()) {
                        Log.d("FastScroller", "[onTouchEvent] " + event);
                    }
                    multiTouch = false;
                    break;
            }
            return false;
        }

        // start of Thumb dragging
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isThumbHit(event.getX(), event.getY())) {

                if (DebugFlags.isDebug()) {
                    Log.d("FastScroller", "[onTouchEvent] " + event);
                }

                /* already started dragging */
                if (dragging) {
                    // Already dragging, for example because the intercept path started the drag.
                    // The down is consumed without repeating the setup.
                    return true;
                }
                // this event is first full-fledged dragging event
                else {
                    dragging = true;
                    // hide the default scroll bar during dragging
                    view.setVerticalScrollBarEnabled(false);
                    updateDrawableState();

                    // send a cancel event to the view
                    cancelTouch();
                    return true;
                }
            }
        }
        // release the thumb
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                if (DebugFlags.isDebug()) {
                    Log.d("FastScroller", "[onTouchEvent] " + event);
                }
                dragging = false;
                view.setVerticalScrollBarEnabled(true);
                updateDrawableState();
                handler.removeCallbacks(fadeTask);
                handler.postDelayed(fadeTask,
                        ScrollFadeTask.DEFAULT_INITIAL_DELAY);

                // Consumes the up that ends a drag and schedules the fade, just as the intercept
                // path does.
                return true;
            }
            if (multiTouch) {
                if (DebugFlags.isDebug()) {
                    Log.d("FastScroller", "[onTouchEvent] " + event);
                }
                multiTouch = false;
            }
        }
        // dragging now.
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                if (DebugFlags.isDebug()) {
                    Log.d("FastScroller", "[onTouchEvent] " + event);
                }
                // set track area
                int realViewHeight = view.getHeight();
                // calculate "y" considering "Fast Scroll Thumb Rect"
                long y = (long) event.getY() - thumbHeight + 10;
                
                if (y < 0) y = 0;
                else if (y + thumbHeight > realViewHeight)
                    y = realViewHeight - thumbHeight;
                
                // on thumb Dragging, set parent viewGroup scroll
                if (trackLoaded) {
                    long maxY = realViewHeight - thumbHeight;

                    // Inverse of the updateScroll mapping. With view height 1000, thumb 100 (maxY
                    // 900), range 4000 and touch y 540, y becomes 450 and the scroll position is
                    // 450*4000/900 = 2000.
                    int scrollPos = (int) (y
                            * (rangeEnd - rangeStart) / maxY);
                    view.scrollTo((int) horizontalOffset, scrollPos);
                }
                return true;
            }
        }
        return false;
    }
}
