package com.tf.thinkdroid.calc;

final class CalcViewerActivity$9 implements Runnable {
	final CalcViewerActivity activity;

	@Override
	public final void run() {
		// Runs after the widgets are posted, so the search menu can be expanded.
		activity.runPendingSearch();
	}

	CalcViewerActivity$9(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
