/*
 * Background thread that waits briefly, then checks the slide view's rendering state every 700 ms,
 * invalidating the view while rendering runs and exiting once the state is neither 1 nor 2.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.widget.SlideView;

class SlideViewRefresher extends Thread {
	private SlideView slideView;
	private boolean delay;

	public SlideViewRefresher(SlideView view) {
		this(view, false);
	}
	
	public SlideViewRefresher(SlideView view, boolean delay) {
		slideView = view;
		this.delay = delay;
	}

	@Override
	public void run() {
		try {
			if (delay) {
				// The delayed variant waits 1100 ms instead of 100 ms before the first check.
				sleep(1100);
			} else {
				sleep(100);
			}

			// keep refreshing while rendering is requested (1) or in progress (2)
			while (slideView.getRenderingState() == 1
					|| slideView.getRenderingState() == 2) {
				if (slideView.getRenderingState() == 2) {
					refresh();
				}
				sleep(700);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void refresh() {
		// The redraw is posted to the view's UI thread because invalidate must not be called from
		// this background thread.
		slideView.post(new Runnable() {
			@Override
			public void run() {
				slideView.invalidate();
			}
		});
	}
}
