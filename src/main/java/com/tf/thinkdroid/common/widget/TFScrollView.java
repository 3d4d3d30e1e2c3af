/*
 * Scrolls a single child on both axes inside a FrameLayout. The child is measured without bounds,
 * and positions set through scrollTo are clamped to the range from 0 to the child size minus the
 * padded view size. onInterceptTouchEvent decides whether to take a gesture from the child;
 * onTouchEvent then moves the content by finger deltas and, on release, flings it using a
 * VelocityTracker. Flings and smooth scrolls share one Scroller that computeScroll steps each
 * frame, and the mIsFlinging flag lets computeScroll tell fling listeners when the Scroller stops.
 * Scroll-change listeners hear every position change and every down, move and up of a touch.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tf.thinkdroid.common.widget.event.IScrollChangeEvent;
import com.tf.thinkdroid.common.widget.event.ScrollChangedListener;

import java.util.ArrayList;

/**
 * A container that scrolls its content in both directions: drag to scroll, fling to keep going,
 * smoothScrollBy to animate. Listeners hear when a fling starts and ends.
 */
public class TFScrollView extends FrameLayout {

	/** Told when a fling of this view starts and when it comes to rest. */
	public interface FlingListener {
		void onFlingStart();
		void onFlingEnd();
	}

	/**
	 * Shared by flings and smooth scrolls; computeScroll steps whichever is running, and
	 * smoothScrollBy force-finishes it first, so only one motion runs at a time.
	 */
	protected Scroller mScroller;
	/**
	 * Both lists skip duplicate adds and are copied before each dispatch, so a listener may
	 * register or unregister listeners from inside its callback.
	 */
	private final ArrayList<FlingListener> mFlingListeners = new ArrayList<FlingListener>();
	private final ArrayList<ScrollChangedListener> mScrollChangedListeners = new ArrayList<ScrollChangedListener>();
	/**
	 * Obtained on the first touch event of a gesture and recycled on up or cancel, so it is null
	 * between gestures.
	 */
	private VelocityTracker mVelocityTracker;
	private boolean mUpdateScrollOnLayout = true;
	/**
	 * Set by onInterceptTouchEvent; cleared by an up or cancel in either touch method.
	 */
	private boolean mIsBeingDragged;
	private boolean mIsFlinging;
	private float mLastX, mLastY;
	/**
	 * Scaled for screen density by ViewConfiguration in initScrollView; velocities are in pixels
	 * per second.
	 */
	private int mTouchSlop, mMinimumVelocity, mMaximumVelocity;

	public TFScrollView(Context context) {
		this(context, null);
	}

	public TFScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TFScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrollView();
	}

	protected void initScrollView() {
		mScroller = new Scroller(getContext());
		setFocusable(true);
		setWillNotDraw(false);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** When false, a layout pass keeps the current scroll instead of clamping it to the new content. */
	public void setUpdateScrollOnLayout(boolean update) {
		mUpdateScrollOnLayout = update;
	}

	/** Whether the user is dragging this view's content. */
	public boolean isBeingDragged() {
		return mIsBeingDragged;
	}

	/** Whether a fling of this view is still moving it. */
	public boolean isFlinging() {
		return mIsFlinging;
	}

	public void addFlingListener(FlingListener listener) {
		if (!mFlingListeners.contains(listener)) {
			mFlingListeners.add(listener);
		}
	}

	public void addOnScrollChangedListener(ScrollChangedListener listener) {
		if (!mScrollChangedListeners.contains(listener)) {
			mScrollChangedListeners.add(listener);
		}
	}

	public void removeOnScrollChangedListener(ScrollChangedListener listener) {
		mScrollChangedListeners.remove(listener);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (ScrollChangedListener listener : new ArrayList<ScrollChangedListener>(mScrollChangedListeners)) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	private void fireScrollStateChanged(int type) {
		for (ScrollChangedListener listener : new ArrayList<ScrollChangedListener>(mScrollChangedListeners)) {
			listener.onScrollStateChanged(type);
		}
	}

	private int getScrollRangeX() {
		if (getChildCount() == 0) {
			return 0;
		}
		// Child width minus the padded inner width, floored at 0: a 1000-pixel child in a
		// 400-pixel view with 20 padding on each side gives 1000 − 360 = 640, and a child narrower
		// than 360 gives 0.
		return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int getScrollRangeY() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	/**
	 * Pins a value into [0, max]; callers pass a range from getScrollRangeX/Y, which is never
	 * negative, so clamp(-5, 640) = 0 and clamp(700, 640) = 640.
	 */
	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(value, max));
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// The content may be larger than this view in both directions.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(spec, spec);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// FrameLayout's onMeasure measures children through this method, so routing it to
		// measureChild drops margins and used space and lets the child take its own size.
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mUpdateScrollOnLayout) {
			// Re-applies the clamp after the child may have changed size: if the view is scrolled
			// to y = 500 and the range shrinks to 100, this moves it to 100.
			scrollTo(getScrollX(), getScrollY());
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll set through here, including touch drags and Scroller steps, is clamped into
		// the current range.
		super.scrollTo(clamp(x, getScrollRangeX()), clamp(y, getScrollRangeY()));
	}

	public void smoothScrollBy(int dx, int dy) {
		int sx = getScrollX();
		int sy = getScrollY();
		// Shortens the step to stay in range: at sx = 600 with a range of 640, dx = 100 becomes
		// 640 − 600 = 40.
		dx = clamp(sx + dx, getScrollRangeX()) - sx;
		dy = clamp(sy + dy, getScrollRangeY()) - sy;
		// Stops a running fling or smooth scroll at its current position before the new one
		// starts.
		mScroller.forceFinished(true);
		mScroller.startScroll(sx, sy, dx, dy);
		// The redraw leads to computeScroll, which moves the content one step per frame.
		invalidate();
	}

	public void smoothScrollTo(int x, int y) {
		smoothScrollBy(x - getScrollX(), y - getScrollY());
	}

	/** Scrolls to the top (View.FOCUS_UP) or the bottom (View.FOCUS_DOWN) of the content. */
	public boolean fullScroll(int direction) {
		int y = direction == View.FOCUS_DOWN ? getScrollRangeY() : 0;
		// When already at the target, nothing animates, and false tells the caller no scroll
		// happened.
		if (y == getScrollY()) {
			return false;
		}
		smoothScrollTo(getScrollX(), y);
		return true;
	}

	/** Scrolls up (View.FOCUS_UP) or down (View.FOCUS_DOWN) by the height of this view. */
	public boolean pageScroll(int direction) {
		// One page is the inner height: a 500-pixel view with 10 padding at top and bottom moves
		// by 480, clamped at the ends.
		int page = getHeight() - getPaddingTop() - getPaddingBottom();
		int y = clamp(getScrollY() + (direction == View.FOCUS_DOWN ? page : -page), getScrollRangeY());
		if (y == getScrollY()) {
			return false;
		}
		smoothScrollTo(getScrollX(), y);
		return true;
	}

	public void fling(int velocityX, int velocityY) {
		if (getChildCount() == 0) {
			return;
		}
		// The bounds of 0 to the range on each axis keep the fling from going past the content.
		mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getScrollRangeX(), 0, getScrollRangeY());
		// Stays true until computeScroll finds the Scroller idle, so a fling cut short by
		// smoothScrollBy reports onFlingEnd only when that smooth scroll finishes.
		mIsFlinging = true;
		for (FlingListener listener : new ArrayList<FlingListener>(mFlingListeners)) {
			listener.onFlingStart();
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Asks for another frame so the next step runs; the loop ends when computeScrollOffset
			// returns false.
			postInvalidate();
		} else if (mIsFlinging) {
			mIsFlinging = false;
			for (FlingListener listener : new ArrayList<FlingListener>(mFlingListeners)) {
				listener.onFlingEnd();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			// A down while the Scroller is still moving is intercepted at once, so the touch
			// reaches onTouchEvent, which stops the motion.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Past the slop on either axis, the gesture is taken from the child, which then gets a
			// cancel; mLastX/Y are not updated here, so the first move in onTouchEvent scrolls by
			// the whole distance since the down, slop included.
			if (Math.abs(ev.getX() - mLastX) > mTouchSlop || Math.abs(ev.getY() - mLastY) > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			fireScrollStateChanged(IScrollChangeEvent.SCROLL_ACTION_DOWN);
			if (!mScroller.isFinished()) {
				// Aborting marks the Scroller finished, so the next computeScroll takes its else
				// branch and, if a fling was running, reports onFlingEnd.
				mScroller.abortAnimation();
			}
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The scroll delta is the finger's movement reversed: a last x of 200 and a new x of
			// 180 give dx = 20, so the content follows the finger leftwards.
			int dx = (int) (mLastX - ev.getX());
			int dy = (int) (mLastY - ev.getY());
			mLastX = ev.getX();
			mLastY = ev.getY();
			fireScrollStateChanged(IScrollChangeEvent.SCROLL_ACTION_MOVE);
			scrollTo(getScrollX() + dx, getScrollY() + dy);
			break;
		case MotionEvent.ACTION_UP:
			fireScrollStateChanged(IScrollChangeEvent.SCROLL_ACTION_UP);
			// Velocity in pixels per second, capped at mMaximumVelocity.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int vx = (int) mVelocityTracker.getXVelocity();
			int vy = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(vx) > mMinimumVelocity || Math.abs(vy) > mMinimumVelocity) {
				// Negated because scrolling runs opposite to the finger; only a speed above the
				// minimum on either axis starts a fling.
				fling(-vx, -vy);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Reached by up as well as cancel, which ends the drag and releases the tracker.
			mIsBeingDragged = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Always claims the event so the rest of the gesture keeps coming here.
		return true;
	}
}
