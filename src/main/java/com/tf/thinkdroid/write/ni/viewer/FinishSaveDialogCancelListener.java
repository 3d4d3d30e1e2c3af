package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

/** "Cancel" of the save-before-closing question: stays on the document. */
class FinishSaveDialogCancelListener implements DialogInterface.OnClickListener {
	final AbstractWriteActivity outer;

	FinishSaveDialogCancelListener(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.cancelFinishing();
		dialog.dismiss();
	}
}
