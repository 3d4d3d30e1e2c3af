/*
 * Holds an activity and a listener, so the addOrientationListener call can be handed to any
 * Runnable executor. Registration then happens when the executor runs it, not at construction.
 */
package com.tf.thinkdroid.calc;

/**
 * Registers an orientation change listener with the activity when run.
 */
final class AddOrientationChangeListenerRunnable implements Runnable {

	private final OrientationChangeListener listener;
	private final CalcViewerActivity calcViewerActivity;

	AddOrientationChangeListenerRunnable(CalcViewerActivity calcViewerActivity,
			OrientationChangeListener listener) {
		this.calcViewerActivity = calcViewerActivity;
		this.listener = listener;
	}

	@Override
	public void run() {	
		calcViewerActivity.addOrientationListener(listener);
	}
}
