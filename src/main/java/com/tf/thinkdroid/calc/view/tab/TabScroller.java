package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;
import android.widget.Scroller;

/**
 * Handle screen flicking.
 */
public final class TabScroller implements Runnable {

	int lastX;
	Scroller scroller;
	final TabWidget host;

	/**
	 * @param context used for a {@link Scroller} creation.
	 */
	TabScroller(TabWidget owner, TabWidget host, Context context) {
		super();
		this.widget = owner;
		this.host = host;
		scroller = new Scroller(context);
	}

	public final void stopFling() {
		scroller.forceFinished(true);
	}

	/**
	 * Start to fling the tab widget.
	 */
	public final void fling(int x, int y) {
		// Offsets are relative to 0 so that each frame scrolls by its own delta.
		lastX = 0;
		// Only the x distance is used; y is ignored. The scroll lasts 300 ms.
		scroller.startScroll(0, 0, x, 0, 300);
		host.post(this);
	}

	/**
	 * Scroll the tab widget by moving offset until the boundary.
	 */
	@Override
	final public void run() {
		Scroller s = scroller;

		// Reposts itself every frame until the scroller finishes or stopFling forces it to finish.
		if (s.computeScrollOffset()) {
			int x = s.getCurrX();
			int delta = x - lastX;
			lastX = x;

			host.scrollTabs(delta, true);
			host.post(this);
		}
	}

	final TabWidget widget;
}
