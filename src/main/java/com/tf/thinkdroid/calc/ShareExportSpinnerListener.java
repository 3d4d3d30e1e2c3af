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
	public final void onSelected(int sheetIndex, int version) {
		// Only spinner choices 0 and 1 export; any other choice does nothing.
		if (sheetIndex == 0) {
			action.exportArchive(0, version);

		} else if (sheetIndex == 1) {
			action.exportArchive(1, version);
		}
	}
}
