package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * ShowViewHandler의 scroller를 제어하기 위한 Helper Class
 */
class ScrollHandler {

	/** parent view handler */
	private final ShowViewHandler showViewHandler;

	/** c'tor */
	ScrollHandler(ShowViewHandler showViewHandler) {
		this.showViewHandler = showViewHandler;
	}

	/** 
	 * Returns whether the scroller's content is larger than the scroller. 
	 */
	boolean isScrollable() {
		// Stays false when the scroller has no child, so an empty scroller never counts as
		// scrollable.
		boolean scrollable = false;
		TFScrollView scroller = showViewHandler.scroller();
		View scrollChild = scroller.getChildAt(0);
		if(scrollChild != null) {
			int scrollChildWidth = scrollChild.getWidth();
			int scrollChildHeight = scrollChild.getHeight();
			
			// Padding counts as content: a 100px-wide child with 10px padding each side needs a
			// scroller wider than 120px to fit.
			if(scroller.getWidth() < scroller.getPaddingLeft() + scrollChildWidth + scroller.getPaddingRight()
				|| scroller.getHeight() < scroller.getPaddingTop() + scrollChildHeight + scroller.getPaddingBottom()) {
				scrollable = true;
			}
		}
		
		return scrollable;
	}

	/** 
	 * Returns the percentage value of horizontal and vertical position, 
	 * as delivered by the scroll bars 
	 */
	float[] getScroll() {
		float[] scroll = new float[2];
		SlideView slideView = showViewHandler.slide();

		if (slideView != null) {
			int w = slideView.getWidth();
			int h = slideView.getHeight();

			TFScrollView scroller = showViewHandler.scroller();
			int sw = scroller.getWidth();
			int sh = scroller.getHeight();
			// The fraction marks the viewport centre, not its left edge. With w=2000, sw=500 and
			// scrollX=250 it gives (250+250)/2000 = 0.25. When the slide fits, 0.5 means centred.
			scroll[0] = (w > sw) ? (scroller.getScrollX() + 0.5f * sw) / w : 0.5f;
			scroll[1] = (h > sh) ? (scroller.getScrollY() + 0.5f * sh) / h : 0.5f;
		} else {
			// With no slide the position defaults to the centre on both axes.
			scroll[0] = 0.5f;
			scroll[1] = 0.5f;
		}
		
		return scroll;
	}

	/**
	 * Scroll to the given percent on the next layout.
	 * 
	 * @param rx
	 *            the percentage value of horizontal
	 * @param ry
	 *            the percentage value of vertical
	 */
	void scrollOnNextLayout(float rx, float ry) {
		setScrollOnNextLayout(rx, ry);
	}

	/**
	 * Helper method of <code>scrollOnNextLayout</code>
	 */
	private void setScrollOnNextLayout(float rx,
			float ry) {
		SlideView slideView = showViewHandler.slide();
		if (slideView != null) {
			float scale = slideView.getScale();
			// Uses the unscaled slide size times the scale, while getScroll reads the view's own
			// size, so the two agree only when those sizes match.
			float slideWidth = slideView.getSlideWidth() * scale;
			float slideHeight = slideView.getSlideHeight() * scale;
			
			float x = rx * slideWidth;
			float y = ry * slideHeight;
			
			ShowScrollView scroller = showViewHandler.scroller();
			int sw = scroller.getWidth();
			int sh = scroller.getHeight();
			
			// Puts the given fraction at the viewport centre, inverting getScroll: rx=0.25,
			// slideWidth=2000, sw=500 gives 500-250 = 250. The result can be negative or past the
			// end; no clamping happens here.
			int scrollX = Math.round(x - sw * 0.5f);
			int scrollY = Math.round(y - sh * 0.5f);
			scroller.setScrollOnNextLayout(scrollX, scrollY);
		}
	}
}
