/*
 * Runnable that tells the activity its document is ready, then builds the first view from the
 * model.
 */
package com.tf.thinkdroid.calc;

final class ActivityRefreshRunnable implements Runnable {
	private final CalcViewerActivity activity;
	
	ActivityRefreshRunnable(CalcViewerActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.onDocumentReady();
		activity.initFirstViewWithModel();
	}
}
