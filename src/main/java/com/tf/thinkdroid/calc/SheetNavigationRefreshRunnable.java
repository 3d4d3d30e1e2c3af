/*
 * Rebuilds the action-bar sheet list on the UI thread for the index onItem captured when it posted
 * this, not for whatever currentSheet holds later.
 */
package com.tf.thinkdroid.calc;

final class SheetNavigationRefreshRunnable implements Runnable {
	final CalcViewerActivity activity;
	final int sheetIndex;

	SheetNavigationRefreshRunnable(CalcViewerActivity calcviewer, int index) {
		super();
		activity = calcviewer;
		sheetIndex = index;
	}

	@Override
	public final void run() {
		activity.refreshSheetNavigation(sheetIndex);
	}
}
