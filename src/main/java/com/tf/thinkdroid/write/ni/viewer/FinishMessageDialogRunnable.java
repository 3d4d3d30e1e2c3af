/*
 * Posted to show a message dialog on the activity; when the dialog is dismissed, the activity
 * finishes.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** Tells why the document cannot be shown; confirming (or cancelling) closes the screen. */
class FinishMessageDialogRunnable implements Runnable {
	final AbstractWriteActivity outer;
	final String title;
	final String msg;

	FinishMessageDialogRunnable(AbstractWriteActivity outer, String title, String msg) {
		this.outer = outer;
		this.title = title;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (outer.isFinishing()) {
			return;
		}
		// The confirm button has no listener of its own and only dismisses the dialog, so every
		// way of closing it, including a back-key cancel, reaches the dismiss listener that calls
		// finish.
		new AlertDialog.Builder(outer).setTitle(title).setMessage(msg)
				.setPositiveButton(outer.getString(R.string.confirm), null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						outer.finish();
					}
				}).show();
	}
}
