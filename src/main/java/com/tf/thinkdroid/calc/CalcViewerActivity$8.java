package com.tf.thinkdroid.calc;

final class CalcViewerActivity$8 implements Runnable {
	final CalcViewerActivity activity;

	@Override
	public final void run() {
		// Reads currentSheet when it runs, not when it was posted.
		activity.refreshSheetNavigation(activity.currentSheet);
	}

	CalcViewerActivity$8(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
