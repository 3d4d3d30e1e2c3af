/*
 * Finishes first-view setup on the handler's thread after initFirstViewWithModel posts it: it
 * registers the actions once, builds the side list and zoom limits, shows the action-bar items,
 * hides both progress indicators and refreshes the action bar and all controllers. Timing records
 * are written only when debug flags are on.
 */
package com.tf.thinkdroid.calc;

import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeChecker;

final class FirstViewActionSetupRunnable implements Runnable {
	final CalcViewerActivity activity;

	@Override
	public final void run() {
		if (DebugFlags.isEnabled()) {
			TimeChecker.addRecord("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler-start");
		}
		
		// Bit 1 of visibilityFlags limits registerActions to a single run even if this is posted
		// again.
		if ((activity.hasFlag(1)) == false) {
 			// register the actions and set the flag
			activity.registerActions();
			activity.setFlag(1);
		}
		
		if (DebugFlags.isEnabled()) {
			TimeChecker.addRecord("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler.initActionBar-start");
		}
		
		// initWidgets2 needs bookView from findViews, and must come before enableActions so the
		// items it enables have their widgets.
		activity.initWidgets2();
		if (DebugFlags.isEnabled()) {
			TimeChecker.addRecord("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler.initWidgets-end, enableActions.start");
		}
		activity.enableActions();
		if (DebugFlags.isEnabled()) {
			TimeChecker.addRecord("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler.enableActions.end");
		}
		activity.setProgressBarIndeterminateVisibility(false);
		activity.setProgressVisible(false);
		activity.getActionbarManager().dismiss();
		activity.getActionbarManager().refresh();
		activity.actionController.refreshAll();
		
		if (DebugFlags.isEnabled()) {
			TimeChecker.addRecord("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler-end");
		}
	}

	FirstViewActionSetupRunnable(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
