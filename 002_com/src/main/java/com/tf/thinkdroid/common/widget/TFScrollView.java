package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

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

	protected Scroller mScroller;
	private final ArrayList<FlingListener> mFlingListeners = new ArrayList<FlingListener>();
	private VelocityTracker mVelocityTracker;
	private boolean mUpdateScrollOnLayout = true;
	private boolean mIsBeingDragged;
	private boolean mIsFlinging;
	private float mLastX, mLastY;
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

	private int getScrollRangeX() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int getScrollRangeY() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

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
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mUpdateScrollOnLayout) {
			scrollTo(getScrollX(), getScrollY());
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(clamp(x, getScrollRangeX()), clamp(y, getScrollRangeY()));
	}

	public void smoothScrollBy(int dx, int dy) {
		int sx = getScrollX();
		int sy = getScrollY();
		dx = clamp(sx + dx, getScrollRangeX()) - sx;
		dy = clamp(sy + dy, getScrollRangeY()) - sy;
		mScroller.forceFinished(true);
		mScroller.startScroll(sx, sy, dx, dy);
		invalidate();
	}

	public void fling(int velocityX, int velocityY) {
		if (getChildCount() == 0) {
			return;
		}
		mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getScrollRangeX(), 0, getScrollRangeY());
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
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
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
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (mLastX - ev.getX());
			int dy = (int) (mLastY - ev.getY());
			mLastX = ev.getX();
			mLastY = ev.getY();
			scrollTo(getScrollX() + dx, getScrollY() + dy);
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int vx = (int) mVelocityTracker.getXVelocity();
			int vy = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(vx) > mMinimumVelocity || Math.abs(vy) > mMinimumVelocity) {
				fling(-vx, -vy);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
