/*
 * Scroll container for a zoomable child. It ignores scrolling and flings while the document state
 * reports full screen. It clamps scroll positions along the single axis chosen by the first
 * child's orientation. After a resize in fit mode, it resets the zoomable descendant to scale 1
 * and recomputes the vertical scroll. init takes the activity from the context, so the context
 * must be a ShowActivity.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tf.thinkdroid.show.DocumentState;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * It handles sizes of children for zooming and scrolling.
 */
public class ZoomScrollView extends ShowScroller {

	/** The activity. */
	ShowActivity activity;

	// fit mode 설정
	public boolean fitMode;

	public float scale;

	// refits the zoomable child after a resize
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Both old sizes being zero means this is the first layout, so no refit happens then; the
		// work is posted so it runs after the current layout pass.
		if ((oldw != 0 || oldh != 0) && fitMode)
			post(new Runnable() {
				public void run() {
					if (findZoomableView() == null)
						return;
					// Raising minScale to 1 makes setScale(1.0f) below yield exactly 1, whatever
					// maxScale is.
					findZoomableView().minScale = 1.0f;

					// 스크롤 처리
					final float x = getWidth() * 0.5f;
					final float y = getHeight() * 0.5f;

					ZoomableView child = findZoomableView();
					if (child != null) {
						float beforeScale = child.getScale();
						getScrollX();
						int oldScrollY = getScrollY();
						fitMode = true;

						if (child.setScale(1.0f) != beforeScale) {
							// Remembers the scale in effect before fitting.
							scale = beforeScale;
							// Maps the old scroll into the unscaled space. For example, a height
							// of 800 gives y = 400; with oldScrollY 1000 and beforeScale 2, this
							// gives 400 + 1000 * 0.5 = 900.
							int newScrollY = ZoomableView.scaledOffset(oldScrollY, y, 1.0f / beforeScale);
							activity.getFullScreenHelper();
							scrollTo(0, newScrollY);
							invalidate();
						}
					}

					findZoomableView().setPositioning();
				}
			});
	}

	/**
	 * Move the scrolled position of your view. This will cause a call to
	 * {@link #onScrollChanged(int, int, int, int)} and the view will be
	 * invalidated.
	 * 
	 * @param x
	 *        the amount of pixels to scroll by horizontally
	 * @param y
	 *        the amount of pixels to scroll by vertically
	 */
	@Override
	public void scrollBy(int x, int y) {
		// In full screen, programmatic scrolling is dropped, as are scroller updates in
		// computeScroll.
		if (!activity.getFullScreenHelper().getDocumentState().fullScreen) {
			super.scrollBy(x, y);
		}
	}

	@Override
	public void computeScroll() {

		if (!activity.getFullScreenHelper().getDocumentState().fullScreen) {
			super.computeScroll();
		}
	}

	public ZoomScrollView(Context context) {
		super(context);
	}

	public ZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final boolean canScroll() {
		DocumentState documentState = activity.getFullScreenHelper().getDocumentState();
		return !documentState.fullScreen && documentState.isScrollable();
	}

	@Override
	protected final int clampScrollPosition(int currentPos, int maxPos, int childMaxPos) {

		DocumentState documentState = ((ShowActivity) getContext()).getFullScreenHelper().getDocumentState();

		// Outside full screen, a negative position or a child shorter than the viewport gives 0.
		// Past the end, the position is pulled back. For example, with viewport 480, child 1000
		// and position 600, only 400 remain, so the result is 600 - 80 = 520. In full screen, the
		// position passes through unchanged.
		int result = currentPos;

		// start + width > end
		if (!documentState.fullScreen) {
			if (currentPos < 0) {
				result = 0;
			} else if (childMaxPos < maxPos) {
				result = 0;
			} else if (childMaxPos - currentPos < maxPos) {
				result -= maxPos - (childMaxPos - currentPos);
			}
		}

		return result;

	}

	@Override
	public final Scroller getScroller() {
		return scroller;
	}

	@Override
	protected final void init() {
		super.init();
		activity = (ShowActivity) getContext();
		fitMode = true;
		scale = 1f;
		scrollBarDragEnabled = false;
	}

	/**
	 * Sets the fit mode.
	 */
	public void setFitMode(boolean fitMode) {
		this.fitMode = fitMode;
	}

	/**
	 * Gets the first zoomable descendant.
	 * 
	 * @return the first zoomable descendant
	 */
	public final ZoomableView findZoomableView() {
		// Follows only the first child at each level and stops with null at an empty group or at a
		// leaf that is not zoomable.
		View child = getChildAt(0);
		while (child != null) {
			if (child instanceof ZoomableView) {
				return (ZoomableView) child;
			} else if (child instanceof ViewGroup) {
				child = ((ViewGroup) child).getChildAt(0);
			} else {
				break;
			}
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Keeps each visible child at its current left and top and only applies its measured size.
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();
				final int childLeft = child.getLeft();
				final int childTop = child.getTop();

				child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		DocumentState documentState = activity.getFullScreenHelper().getDocumentState();

		// Multi-touch gestures and unscrollable documents are consumed here without reaching the
		// scroller, so a pinch never scrolls.
		if (event.getPointerCount() > 1 || !documentState.isScrollable()) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * This scrollTo clamps the position along the orientation of the child.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() > 0) {

			// The first child must be a PreviewSlideView. Orientation 1 clamps only x against the
			// child's width; any other value clamps only y against its height, with padding
			// removed from the viewport.
			PreviewSlideView zView = (PreviewSlideView) getChildAt(0);
			if (zView.orientation == 1) {
				int maxX = zView.getWidth();
				int width = getWidth() - getPaddingRight() - getPaddingLeft();
				x = clampScrollPosition(x, width, maxX);
			} else {
				int maxY = zView.getHeight();
				int height = getHeight() - getPaddingBottom() - getPaddingTop();
				y = clampScrollPosition(y, height, maxY);
			}
			// Skips the super call when the clamped position equals the current one.
			if (x != getScrollX() || y != getScrollY()) {
				super.scrollTo(x, y);
			}
		}
	}

	public void setCurrentMode(int newValue) {
		if (currentMode != newValue) {
			currentMode = newValue;
		}
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean value) {
		super.setVerticalScrollBarEnabled(value);
	}
}
