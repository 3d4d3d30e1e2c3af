package com.tf.thinkdroid.write.ni.viewer;

import android.app.Dialog;
import android.view.View;

/** Second button of the four-button save dialog: stays on the document. */
class AbstractWriteActivity$9 implements View.OnClickListener {
	final AbstractWriteActivity outer;
	final Dialog dialog;

	AbstractWriteActivity$9(AbstractWriteActivity outer, Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		outer.cancelFinishing();
		dialog.dismiss();
	}
}
