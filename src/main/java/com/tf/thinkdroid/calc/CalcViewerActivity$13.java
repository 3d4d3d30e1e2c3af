package com.tf.thinkdroid.calc;

final class CalcViewerActivity$13 implements Runnable {
	final CalcViewerActivity activity;

	@Override
	public final void run() {
		// Runs once the action bar is back from full screen, so the menu opens under it.
		activity.openOptionsMenu();
	}

	CalcViewerActivity$13(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
