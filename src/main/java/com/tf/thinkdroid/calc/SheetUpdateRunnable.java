/*
 * Runnable that makes the given sheet active in the activity's book view and then lays the view
 * out again for that sheet.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVSheet;

final class SheetUpdateRunnable implements Runnable {
	private final CalcViewerActivity activity;
	private final CVSheet sheet;
	
	SheetUpdateRunnable(CalcViewerActivity activity, CVSheet sheet) {
		this.activity = activity;
		this.sheet = sheet;
	}
	
	public final void run() {
		activity.bookView.setActiveSheet(sheet);
		activity.bookView.relayout();
	}
}
