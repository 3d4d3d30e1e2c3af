/*
 * Clears the activity's finishSaveDialog field when the dialog is dismissed, whether a button
 * closed it or it was cancelled.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

/** Forgets the save-before-closing dialog once it is gone. */
class FinishSaveDialogDismissListener implements DialogInterface.OnDismissListener {
	final AbstractWriteActivity outer;

	FinishSaveDialogDismissListener(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		outer.finishSaveDialog = null;
	}
}
