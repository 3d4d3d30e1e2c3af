/*
 * Posted by updateUnhideMenu from other threads: it shows item 2131494196 only when the active
 * sheet has frozen ranges, and needs optionsMenu and the active sheet to exist when it runs.
 */
package com.tf.thinkdroid.calc;

final class UnfreezeMenuUpdateRunnable implements Runnable {

	final CalcViewerActivity activity;

	@Override
	public final void run() {
		activity.optionsMenu.findItem(2131494196).setVisible(activity.document.getActiveSheet2().getHasFrozenRanges());
	}

	UnfreezeMenuUpdateRunnable(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
	
}
