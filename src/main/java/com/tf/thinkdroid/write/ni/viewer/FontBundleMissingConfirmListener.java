package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

/** Confirms the message that the font bundle is missing: the screen cannot go on and closes. */
class FontBundleMissingConfirmListener implements DialogInterface.OnClickListener {
	final AbstractWriteActivity outer;

	FontBundleMissingConfirmListener(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		outer.finish();
	}
}
