package com.tf.thinkdroid.calc;

final class OptionsMenuOpenRunnable implements Runnable {
	final CalcViewerActivity activity;

	@Override
	public final void run() {
		// Runs once the action bar is back from full screen, so the menu opens under it.
		activity.openOptionsMenu();
	}

	OptionsMenuOpenRunnable(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
