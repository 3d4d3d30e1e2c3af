/*
 * Each run builds a new dialog from the same prepared builder and shows it.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.AlertDialog;

/** Shows the low-memory message on the UI thread. */
class LowMemoryDialogRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final AlertDialog.Builder builder;

	LowMemoryDialogRunnable(AbstractWriteActivity outer, AlertDialog.Builder builder) {
		this.outer = outer;
		this.builder = builder;
	}

	@Override
	public void run() {
		builder.create().show();
	}
}
