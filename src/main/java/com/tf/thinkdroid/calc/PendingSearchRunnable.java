/*
 * Runs the launching intent's pending search when the handler reaches it, after the first-view
 * setup posted before it.
 */
package com.tf.thinkdroid.calc;

final class PendingSearchRunnable implements Runnable {
	final CalcViewerActivity activity;

	@Override
	public final void run() {
		activity.runPendingSearch();
	}

	PendingSearchRunnable(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
