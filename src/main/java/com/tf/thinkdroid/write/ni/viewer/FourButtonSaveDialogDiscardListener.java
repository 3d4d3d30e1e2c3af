package com.tf.thinkdroid.write.ni.viewer;

import android.app.Dialog;
import android.view.View;

/** First button of the four-button save dialog: closes without saving. */
class FourButtonSaveDialogDiscardListener implements View.OnClickListener {
	final AbstractWriteActivity outer;
	final Dialog dialog;

	FourButtonSaveDialogDiscardListener(AbstractWriteActivity outer, Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		outer.finishImpl();
	}
}
