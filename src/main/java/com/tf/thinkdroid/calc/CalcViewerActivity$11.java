package com.tf.thinkdroid.calc;

final class CalcViewerActivity$11 implements Runnable {

	final CalcViewerActivity activity;

	@Override
	public final void run() {
		// Runs on the UI thread; shows the unfreeze item only when the active sheet is frozen.
		activity.optionsMenu.findItem(2131494196).setVisible(activity.document.getActiveSheet2().getHasFrozenRanges());
	}

	CalcViewerActivity$11(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
	
}
