/*
 * Handles the discard click by calling the activity's finishImpl at once, with no save action run
 * and no after-save job set.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

/** "No" of the save-before-closing question: closes without saving. */
class FinishSaveDialogDiscardListener implements DialogInterface.OnClickListener {
	final AbstractWriteActivity outer;

	FinishSaveDialogDiscardListener(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.finishImpl();
	}
}
