/*
 * Rebuilds the action-bar sheet list on the UI thread for the value currentSheet has when it runs;
 * initFirstViewWithModel posts it when called off the UI thread.
 */
package com.tf.thinkdroid.calc;

final class CurrentSheetNavigationRefreshRunnable implements Runnable {
	final CalcViewerActivity activity;

	@Override
	public final void run() {
		activity.refreshSheetNavigation(activity.currentSheet);
	}

	CurrentSheetNavigationRefreshRunnable(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
