package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

/** Forgets the save-before-closing dialog once it is gone. */
class AbstractWriteActivity$7 implements DialogInterface.OnDismissListener {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$7(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		outer.finishSaveDialog = null;
	}
}
