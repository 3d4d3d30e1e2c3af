/*
 * Runs on its own thread from initFirstViewWithModel and asks the book view to prepare the active
 * sheet's rows after the first 30. Example: first row 0 and last row 100 give rows 31 to 100;
 * nothing happens when the last row is at most 30 past the first.
 */
package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calc.view.BookView;

final class RemainingRowsPrepareRunnable implements Runnable {

	final CalcViewerActivity activity;

	@Override
	public final void run() {
		int firstRow = activity.document.getActiveSheet2().getFirstRow();
		int lastRow = activity.document.getActiveSheet2().getLastRow();
		if (firstRow + 30 < lastRow) {
			BookView bookView = activity.bookView;
			bookView.applyCellRange(firstRow + 30 + 1, lastRow);
		}
	}

	RemainingRowsPrepareRunnable(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
