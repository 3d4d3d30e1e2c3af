/*
 * Lays out a provider's slides in one row or one column, each slide the provider's width and
 * height with a gap between them, and scales them by the zoom from ZoomableView. Measuring sizes
 * the whole strip. Each drawing pass reads the canvas clip to find the first, center and last
 * visible indexes, refreshes the provider's pool when that range moves while not zooming, draws
 * the slides in range and notifies listeners. A ShowViewRefresher calls refresh until every
 * visible slide reports state 4. Size changes and invalidations restart it, and slide moves fling
 * the parent ZoomScrollView.
 */
package com.tf.thinkdroid.show.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider;
import com.tf.thinkdroid.show.common.view.ZoomableView;
import com.tf.thinkdroid.show.common.widget.ZoomScrollView;
import com.tf.thinkdroid.show.common.widget.interfaces.OnSelectionChangeListener;
import com.tf.thinkdroid.show.common.widget.interfaces.OnVisibleIndexChangeListener;

public class FlowSlideView extends ZoomableView implements
		ShowViewRefresher.IRefreshableView,
		ZoomScrollView.OnViewSizeChangedListener {
	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;

	private FlowSlideViewProvider mViewProvider;
	private OnSelectionChangeListener mSelectionChangeListener;
	private OnVisibleIndexChangeListener mVisibleIndexChangeListener;

	private final Rect mTempRect = new Rect();
	private final int[] mTempIndexes = new int[3];
	private MoveManager mMoveManager;
	private ShowViewRefresher mViewRefresher;

	private int mFirstVisibleIndex = -1;
	private int mCenterVisibleIndex = -1;
	private int mLastVisibleIndex = -1;
	private int mSelectedIndex = -1;

	private int mOrientation = VERTICAL;
	private int mSpace;
	private boolean mMarkSizeChange;
	private boolean mIsDraw = true;

	public FlowSlideView(Context context) {
		super(context);
		init(context, null);
	}

	public FlowSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FlowSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
            // Attribute 0 is the orientation and attribute 1 the gap in pixels; a negative
            // orientation or a gap of zero or less leaves the defaults.
            TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.DrawableFlowView);
            int index = a.getInt(0, -1);
            if (index >= 0) {
                setOrientation(index);
            }

            int space = a.getDimensionPixelSize(1, 0);
            if (space > 0) {
                setViewSpace(space);
            }
            a.recycle();
            // The fling helper is created only on this path, so it exists only when the view is
            // built with attributes.
            mMoveManager = new MoveManager(context);
        }
	}

	public int getFirstVisibleIndex() {
		return mFirstVisibleIndex;
	}

	public int getCenterVisibleIndex() {
		return mCenterVisibleIndex;
	}

	public int getLastVisibleIndex() {
		return mLastVisibleIndex;
	}

	/**
	 * Stores the index as given, with no clamping, no listener call and no redraw.
	 */
	public void initializeSelectedIndex(int initIndex) {
		mSelectedIndex = initIndex;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * Clamps the index into [0, count-1], so with 5 slides 7 becomes 4 and -2 becomes 0. It does
	 * nothing with no provider or no slides, and it notifies and redraws only when the clamped
	 * value differs.
	 */
	public void setSelectedIndex(int index) {
		if (mViewProvider != null) {
			int count = mViewProvider.getViewCount();
			if (count > 0) {
				if (index >= 0) {
					if (index >= count) {
						index = count - 1;
					}
				} else {
					index = 0;
				}

				if (mSelectedIndex != index) {
					mSelectedIndex = index;
					if (mSelectionChangeListener != null) {
						mSelectionChangeListener.onSelectionChange(this, index);
					}
					invalidate();
				}
			}
		}
	}

	public void setViewSpace(int space) {
		// Negative gaps become 0; a change relayouts because the gap is part of the measured strip
		// length.
		space = Math.max(0, space);
		if (space != mSpace) {
			mSpace = space;
			requestLayout();
		}
	}

	public int getOrientation() {
		return mOrientation;
	}

	/**
	 * This View layout mode.
	 * It must be either {@link #HORIZONTAL} or {@link #VERTICAL}
	 *
	 * @param orientation view layout mode
	 */
	public void setOrientation(int orientation) {
		if (mOrientation != orientation) {
			mOrientation = orientation;
			requestLayout();
		}
	}

	public void setDraw(boolean isDraw) {
		mIsDraw = isDraw;
	}
	@Override
	protected void onDrawAfterZoom(Canvas c) {
		// Positions below use unscaled slide units, index * (size + gap), matching the unzoomed
		// clip bounds.
		super.onDrawAfterZoom(c);
		if (mIsDraw) {
			Rect clip = mTempRect;
			c.getClipBounds(clip);
	
			int[] indexes = mTempIndexes;
			getVisibleSlideViewIndexes(clip, indexes);
	
			final int first = indexes[0];
			final int center = indexes[1];
			final int last = indexes[2];
	
			final int oldFirst = mFirstVisibleIndex;
			final int oldCenter = mCenterVisibleIndex;
			final int oldLast = mLastVisibleIndex;
	
			mFirstVisibleIndex = first;
			mCenterVisibleIndex = center;
			mLastVisibleIndex = last;
	
			// draw all items
			if (first >= 0) {
				// update view pool
				if (!isZoomingAction() && (oldFirst != first || oldLast != last)) {
					updateViewProvider(first, last);
				}
	
				// draw slide view
				int width = getSlideViewWidth();
				int height = getSlideViewHeight();
				int x = 0;
				int y = 0;
				int space = mSpace;
				// Saving here and restoring to this count undoes any canvas changes left by the
				// slide drawing.
				int state = c.save();
				boolean isFinishedFlingAction = isFinishedFlingAction();
				for (int index = first; index <= last; ++index) {
					if (mOrientation == HORIZONTAL) {
						x = index * (width + space);
					} else {
						y = index * (height + space);
					}
					VirtualSlideView slideView = getSlideView(index,
							isFinishedFlingAction);
					if (slideView != null) {
						slideView.onDraw(c, x, y, width, height);
					}
				}
				c.restoreToCount(state);
			}
			// Runs on every drawing pass, even when no slide is visible.
			AsyncDataProvider.resume();
			// The fields already hold the new indexes, so listeners that read the getters see the
			// new values.
			fireVisibleIndexChange(oldFirst, first, oldCenter, center, oldLast, last);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Read and cleared by the next fireVisibleIndexChange, so only the first change report
		// after a resize says it was caused by the size change.
		mMarkSizeChange = true;
	}

	@Override
	public void onViewSizeChanged(int w, int h, int oldw, int oldh) {
		wakeUpViewRefresher();
	}

	protected void fireVisibleIndexChange(int oldFirst, int first, int oldCenter,
			int center, int oldLast, int last) {
		boolean causedBySizeChange = mMarkSizeChange;
		// Each index is reported separately and only when it changed; the size flag is cleared
		// even with no listener.
		OnVisibleIndexChangeListener l = mVisibleIndexChangeListener;
		if (l != null) {
			if (first != oldFirst) {
				l.onFirstVisibleIndexChange(oldFirst, first, causedBySizeChange);
			}
			if (center != oldCenter) {
				l.onCenterVisibleIndexChange(oldCenter, center,
						causedBySizeChange);
			}
			if (last != oldLast) {
				l.onLastVisibleIndexChange(oldLast, last, causedBySizeChange);
			}
		}

		mMarkSizeChange = false;
	}

	@Override
	protected void onMeasureWithZoom(int widthMeasureSpec,
			int heightMeasureSpec, float zoom) {
		// Example: vertical, 3 slides of 100x80 with gap 10 gives 100 wide and 80*3+10*2 = 260
		// high. After the minimum and measure spec, a zoom of 1.5 gives 150x390.
		int w = getSuggestedMinimumWidth();
		int h = getSuggestedMinimumHeight();

		int pw = getSlideViewWidth();
		int ph = getSlideViewHeight();

		int count = getSlideViewTotalCount();
		if (count > 1) {
			if (mOrientation == HORIZONTAL) {
				pw = pw * count + mSpace * (count - 1);
			} else {
				ph = ph * count + mSpace * (count - 1);
			}
		}

		w = Math.max(pw, w);
		h = Math.max(ph, h);

		w = getDefaultSize(w, widthMeasureSpec);
		h = getDefaultSize(h, heightMeasureSpec);

		w = (int) Math.ceil(w * zoom);
		h = (int) Math.ceil(h * zoom);

		setMeasuredDimension(w, h);
	}

	public FlowSlideViewProvider getViewProvider() {
		return mViewProvider;
	}

	public void setViewProvider(FlowSlideViewProvider viewProvider) {
		// The old selection may be out of range for the new provider, so it is reset without
		// notifying.
		mSelectedIndex = -1;
		mViewProvider = viewProvider;
		requestLayout();
	}

	private VirtualSlideView getSlideView(int slideIndex,
			boolean isFinishedFlingAction) {
		return mViewProvider != null ? mViewProvider.getView(slideIndex,
				isFinishedFlingAction) : null;
	}

	private void updateViewProvider(int first, int last) {
		if (mViewProvider != null) {
			mViewProvider.updateViewPool(first, last, false);
		}
	}

	private int getSlideViewTotalCount() {
		return mViewProvider != null ? mViewProvider.getViewCount() : 0;
	}

	private int getSlideViewWidth() {
		return mViewProvider != null ? mViewProvider.getViewWidth() : 0;
	}

	private int getSlideViewHeight() {
		return mViewProvider != null ? mViewProvider.getViewHeight() : 0;
	}

	/**
	 * Maps a point in zoomed view coordinates to the nearest slide on the layout axis. Example:
	 * height 100, gap 20, zoom 2, y=250 gives target 125 and (125+10)/120 = 1. Adding half the gap
	 * puts each boundary mid-gap. The result is clamped to [0, count-1], or -1 with no slides.
	 */
	public int getSlideViewIndex(int x, int y) {
		int res = -1;
		int count = getSlideViewTotalCount();
		if (count > 0) {
			int viewSpace = mSpace;
			int target;
			int viewLength;
			if (mOrientation == HORIZONTAL) {
				target = x;
				viewLength = getSlideViewWidth();
			} else {
				target = y;
				viewLength = getSlideViewHeight();
			}
			target = (int) (target / getZoom());
			res = Math.max(
					0,
					Math.min((target + viewSpace / 2)
							/ (viewLength + viewSpace), count - 1));
		}

		return res;
	}

	/**
	 * Example: clip top 130, bottom 370, height 100, gap 20 gives position 250, first 130/120 = 1,
	 * center 250/120 = 2, last 370/120 = 3. The max calls keep first <= center <= last within [0,
	 * count-1]; with no slides or an empty clip all three stay -1.
	 */
	private void getVisibleSlideViewIndexes(Rect clip, int[] indexes) {
		int count = getSlideViewTotalCount();
		int first = -1;
		int center = -1;
		int last = -1;
		if (count > 0 && !clip.isEmpty()) {
			int viewLength, from, to, position;
			int space = mSpace;
			if (mOrientation == HORIZONTAL) {
				from = clip.left;
				to = clip.right;
				viewLength = mViewProvider.getViewWidth();
			} else {
				from = clip.top;
				to = clip.bottom;
				viewLength = mViewProvider.getViewHeight();
			}

			position = from + Math.round((to - from) / 2);

			first = Math.max(0,
					Math.min(from / (viewLength + space), count - 1));
			center = Math.max(first,
					Math.min(position / (viewLength + space), count - 1));
			last = Math.max(center,
					Math.min(to / (viewLength + space), count - 1));
		}
		indexes[0] = first;
		indexes[1] = center;
		indexes[2] = last;
	}

	/**
	 * Returns the slide's rectangle in zoomed view coordinates, truncating each edge to an int.
	 */
	public void getFlowViewBounds(int index, Rect bounds) {
		int x, y;
		int width = getSlideViewWidth();
		int height = getSlideViewHeight();
		if (mOrientation == HORIZONTAL) {
			x = index * (mSpace + width);
			y = 0;
		} else {
			x = 0;
			y = index * (mSpace + height);
		}

		float zoom = getZoom();
		bounds.set((int) (x * zoom), (int) (y * zoom),
				(int) ((x + width) * zoom), (int) ((y + height) * zoom));
	}

	public void setPositioning() {
		// Only vertical layout is scrolled. The context must be a ShowActivity and a provider must
		// be set.
		if (mOrientation == VERTICAL) {
			final int slidePos = ((ShowActivity) getContext()).getCore()
					.getActiveSlideIndex();
			if (slidePos >= 0) {
				// Example: height 100, gap 20, zoom 1.5 gives 150 + 30 = 180 per slide, so active
				// slide 3 scrolls to 540.
				int height = Math.round(mViewProvider.getViewHeight()
						* getZoom());
				int space = Math.round(mSpace * getZoom());
				int scrollY = 0;

				if (slidePos > 0) {
					scrollY = slidePos * (height + space);
				}

				ZoomScrollView parent = getParentView();
				if (parent != null) {
					parent.scrollTo(0, scrollY);
				}
			}
		}
	}

	public void setOnVisibleChangeListener(OnVisibleIndexChangeListener l) {
		mVisibleIndexChangeListener = l;
	}

	public void setOnSelectionChangeListener(OnSelectionChangeListener l) {
		mSelectionChangeListener = l;
	}

	public void setViewRefresher(ShowViewRefresher viewRefresher) {
		// A null argument is ignored, so an existing refresher cannot be cleared here.
		if (viewRefresher != null) {
			mViewRefresher = viewRefresher;
		}
	}

	public void wakeUpViewRefresher() {
		if (mViewRefresher != null) {
			mViewRefresher.startRefresher();
		}
	}

	@Override
	public void refresh() {
		// refresh current views.
		if (!isScrollingAction() && isFinishedFlingAction() && !isZoomingAction()) {
			int first = mFirstVisibleIndex;
			int last = mLastVisibleIndex;
			byte stopFlag = 0;
			byte stopChecker = 0;
			byte shift = 0;

			// one bit per existing view whose state is 4; stop when all bits are set
			for (int index = first; index <= last; ++index) {
				VirtualSlideView view = getSlideView(index, false);
				if (view != null) {
					byte bit = (view.getState() == 4 ? (byte) 1 : 0);
					bit <<= shift;
					stopChecker |= bit;
					++shift;
				}
				// stopFlag gains a bit for every index, including those with no view, while shift
				// advances only for existing views. A missing view therefore keeps the masks
				// unequal. For three visible slides all in state 4, both are binary 111.
				stopFlag <<= 1;
				stopFlag |= 1;
			}

			// With no visible range the loop never runs, both masks are 0 and the refresher stops
			// at once.
			if (stopChecker == stopFlag && mViewRefresher != null) {
				mViewRefresher.stopRefersher();
			}
			invalidate();
		}
	}

	public int getUnitSize() {
		// Uses the height whatever the orientation, giving the zoomed vertical scroll distance per
		// slide: (100 + 20) * 1.5 = 180.
		return Math.round((getSlideViewHeight() + mSpace) * getZoom());
	}

	public void invalidateChildView(int slideIndex) {
		// Passing true forces the pool to update this slide. The refresher is woken so refresh
		// keeps redrawing until the slide reaches state 4.
		mViewProvider.updateViewPool(slideIndex, slideIndex, true);
		invalidate();
		wakeUpViewRefresher();
	}

	public void invalidateChildView() {
		// Does nothing until a drawing pass has found visible slides.
		if (mFirstVisibleIndex != -1 && mLastVisibleIndex != -1) {
			mViewProvider.updateViewPool(mFirstVisibleIndex, mLastVisibleIndex,
					true);
			invalidate();
			wakeUpViewRefresher();
		}
	}

	public void movePrevious() {
		if (mFirstVisibleIndex >= 0) {
			// At slide 0 the target is 0 again, which flings back to the top of the first slide.
			int next = mFirstVisibleIndex > 0 ? mFirstVisibleIndex - 1 : 0;
			moveSlide(mFirstVisibleIndex, next);
		}
	}

	public void moveNext() {
		// Stops at the last slide, so moving next from it does nothing.
		if (mFirstVisibleIndex < getSlideViewTotalCount() - 1) {
			moveSlide(mFirstVisibleIndex, mFirstVisibleIndex + 1);
		}
	}

	private void moveSlide(int currentSlideIndex, int slideIndex) {
		mMoveManager.moveSlide(currentSlideIndex, slideIndex);
		invalidate();
		wakeUpViewRefresher();
	}

	private class MoveManager extends AbstractFlingHandler {
		public MoveManager(Context context) {
			super(context);
		}

		/**
		 * Flings vertically over the distance from the current scroll offset to the top of the
		 * target slide. computeVelocity comes from AbstractFlingHandler. The sign is negative when
		 * the target is not after the current slide, so that case scrolls up.
		 */
		public void moveSlide(int currentSlideIndex, int slideIndex) {
			ZoomScrollView scroller = FlowSlideView.this.getParentView();
			int distY = Math.abs(FlowSlideView.this.getUnitSize() * slideIndex
					- scroller.getScrollY());
			int velocity = (int) Math.round(computeVelocity(distY));
			if (currentSlideIndex >= slideIndex) {
				velocity = -velocity;
			}
			scroller.fling(0, velocity);
		}
	}
}
