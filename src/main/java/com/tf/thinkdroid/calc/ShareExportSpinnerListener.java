/*
 * Turns a format and resolution picked in the spinner dialog into an archive export on the share
 * listener's controller.
 */
package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calc.action.ExportController;
import com.tf.thinkdroid.common.dialog.SpinnerSelectionListener;

final class ShareExportSpinnerListener implements SpinnerSelectionListener {
	final ShareDialogClickListener parent;
	final ExportController action;

	ShareExportSpinnerListener(ShareDialogClickListener owner, ExportController controller) {
		parent = owner;
		action = controller;
	}

	@Override
	public final void onSelected(int formatType, int resolutionIdx) {
		// Only spinner choices 0 and 1 export; any other choice does nothing.
		if (formatType == 0) {
			// The resolution index is passed through unchanged; only the format decides the first
			// argument.
			action.exportArchive(0, resolutionIdx);

		} else if (formatType == 1) {
			action.exportArchive(1, resolutionIdx);
		}
	}
}
