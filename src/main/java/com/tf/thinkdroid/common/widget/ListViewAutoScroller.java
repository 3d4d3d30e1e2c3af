package com.tf.thinkdroid.common.widget;

import android.view.View;
import android.widget.ListView;

public final class ListViewAutoScroller {
	/**
	 * Reposts itself while scrollDelay is non-negative; stopScroll sets it to -1 to end the loop.
	 */
	private Runnable scrollTask = new Runnable() {
		@Override
		public final void run() {
			if (scrollDelay >= 0) {
				scrollListBy(listView, scrollOffset);
				listView.postDelayed(this, scrollDelay);
			}
		}
	};

	final ListView listView;
	long scrollDelay;
	int scrollOffset = 0;

	private ListViewAutoScroller(final ListView listView, final int scrollOffset) {
		if (listView == null) {
			throw new IllegalArgumentException();
		}
		this.listView = listView;
		// The offset argument is ignored, so scrollOffset stays 0 until set elsewhere.
		this.scrollOffset = 0;
	}

	public ListViewAutoScroller(final ListView listView) {
		this(listView, 0);
	}

	/** Starts repeated scrolling; the interval is always 100 ms. */
	public final void startScroll(final long intervalTime) {
		scrollDelay = 100;
		if (100 >= 0) {
			// Removing first keeps repeated starts from queueing a second copy of the task.
			listView.removeCallbacks(scrollTask);
			listView.post(scrollTask);
		} else {
			scrollListBy(this.listView, scrollOffset);
		}
	}

	public final void stopScroll() {
		listView.removeCallbacks(scrollTask);
		// Clearing the delay also stops a run that is already executing from reposting.
		scrollDelay = -1;
	}

	/**
	 * Scrolls the ListView vertically by the given offset in pixels by
	 * re-selecting the edge item in the scroll direction at a shifted top.
	 * 
	 * @param listView The ListView to be scrolled
	 * @param offset The amount of pixels to scroll by vertically
	 * @return whether the list had visible children to scroll
	 */
	public static boolean scrollListBy(final ListView listView, final int offset) {
		// A zero offset or a missing list scrolls nothing and reports false.
		if (listView == null || offset == 0) {
			return false;
		}

		final int visibleChildCount = listView.getChildCount();
		if (visibleChildCount > 0) {
			final int firstPosition;
			final int lastPosition;
			// Scrolling down anchors on the last visible child; scrolling up anchors on the first.
			if (offset > 0) {
				lastPosition = visibleChildCount - 1;
				firstPosition = listView.getLastVisiblePosition();
			} else {
				lastPosition = 0;
				firstPosition = listView.getFirstVisiblePosition();
			}

			final View firstView = listView.getChildAt(lastPosition);
			final int top = firstView.getTop();
			// Moving the anchor's top up by offset shifts the content, e.g. top 40 and offset 10
			// place it at 30.
			listView.setSelectionFromTop(firstPosition, top - offset);
		} else {
			return false;
		}
		return true;
	}
}
