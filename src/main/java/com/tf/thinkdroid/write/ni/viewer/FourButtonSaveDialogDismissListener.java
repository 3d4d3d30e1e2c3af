package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

/** Forgets the four-button save dialog once it is gone. */
class FourButtonSaveDialogDismissListener implements DialogInterface.OnDismissListener {
	final AbstractWriteActivity outer;

	FourButtonSaveDialogDismissListener(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		outer.finishSaveDialog = null;
	}
}
