package com.tf.thinkdroid.calc;

final class CalcViewerActivity$5 implements Runnable {
	final CalcViewerActivity activity;
	final int sheetIndex;

	CalcViewerActivity$5(CalcViewerActivity calcviewer, int index) {
		super();
		activity = calcviewer;
		sheetIndex = index;
	}

	@Override
	public final void run() {
		// Posted here so that the navigation refresh runs on the UI thread.
		activity.refreshSheetNavigation(sheetIndex);
	}
}
