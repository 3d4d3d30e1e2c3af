package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

/** "Cancel" of the save-before-closing question: stays on the document. */
class AbstractWriteActivity$6 implements DialogInterface.OnClickListener {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$6(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.cancelFinishing();
		dialog.dismiss();
	}
}
