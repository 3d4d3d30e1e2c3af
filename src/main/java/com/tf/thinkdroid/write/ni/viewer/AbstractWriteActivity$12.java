package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

/** Forgets the four-button save dialog once it is gone. */
class AbstractWriteActivity$12 implements DialogInterface.OnDismissListener {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$12(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		outer.finishSaveDialog = null;
	}
}
