/*
 * Shows one tab as pressed for 500 ms. setHighlighted ignores null, unpresses any earlier tab and
 * cancels its pending reset, presses the new tab, redraws the host and posts itself; run then
 * unpresses that tab and redraws.
 */
package com.tf.thinkdroid.calc.view.tab;

/**
 * Animated tab status.
 */
public final class TabHighlighter implements Runnable {
	private TabItem highlighted;
	private final TabWidget host;

	public final void setHighlighted(TabItem tab) {
		if (tab != null) {
			if (highlighted != null) {
				host.getHandler().removeCallbacks(this);
				highlighted.pressed = false;
			}
			highlighted = tab;
			tab.pressed = true;
			host.invalidate();
			host.postDelayed(this, 500L);
		}
	}

	@Override
	final public void run() {
		highlighted.pressed = false;
		highlighted = null;
		host.invalidate();
	}

	TabHighlighter(TabWidget owner, TabWidget host) {
		super();
		this.widget = owner;
		this.host = host;
	}

	final TabWidget widget;
}
