package com.tf.thinkdroid.write.ni.viewer;

import android.app.Dialog;
import android.view.View;

/** Second button of the four-button save dialog: stays on the document. */
class FourButtonSaveDialogCancelListener implements View.OnClickListener {
	final AbstractWriteActivity outer;
	final Dialog dialog;

	FourButtonSaveDialogCancelListener(AbstractWriteActivity outer, Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		outer.cancelFinishing();
		dialog.dismiss();
	}
}
