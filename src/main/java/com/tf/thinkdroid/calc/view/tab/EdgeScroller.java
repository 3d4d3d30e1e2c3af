package com.tf.thinkdroid.calc.view.tab;

/**
 * Scroll the tab widget while a touch pivot is out-of-range.
 */
public final class EdgeScroller implements Runnable {

	private final TabWidget host;

	public int direction;
	public boolean scrolling;

	/**
	 * owner and host are stored separately; only host is used for scrolling.
	 */
	EdgeScroller(TabWidget owner, TabWidget host) {
		super();
		this.widget = owner;
		this.host = host;
	}

	/**
	 * Stops scrolling.
	 */
	public final void stopScrolling() {
		if (scrolling) {
			host.removeCallbacks(this);

			scrolling = false;
			direction = 0;
		}
	}

	/**
	 * @param pos -1 or 1 to scroll left or right; any other value only stops scrolling.
	 */
	public final boolean startScrolling(int pos) {
		stopScrolling();
		switch (pos) {
		case -1:
		case 1:
			direction = pos;
			break;

		default:
			return false;
		}

		// The first step waits 500 ms, so a short pause at the edge does not start scrolling.
		host.postDelayed(this, 0x1f4L);
		scrolling = true;
		return true;
	}

	public final int edgeDirection(int x) {
		// Returns -1 within touchSlop of the left edge, 1 within touchSlop of the right edge, else
		// 0.
		return (x < host.touchSlop) ? -1 : (x > host.getWidth() - host.touchSlop) ? 1 : 0;
	}

	/**
	 * Continue to scroll until the touch-pivot would be inside the boundary.
	 */
	@Override
	final public void run() {
		// While a scroll is in progress, checks again every 10 ms instead of stepping.
		if (host.isScrolling()) {
			host.postDelayed(this, 0xaL);
		} else {
			int index = host.firstVisibleIndex + direction;

			// Steps one tab every 310 ms and stops once scrollToIndex returns false.
			if (host.scrollToIndex(index)) {
				host.postDelayed(this, 0x136L);
			}
		}
	}

	final TabWidget widget;
}
