package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

/** "No" of the save-before-closing question: closes without saving. */
class AbstractWriteActivity$5 implements DialogInterface.OnClickListener {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$5(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.finishImpl();
	}
}
