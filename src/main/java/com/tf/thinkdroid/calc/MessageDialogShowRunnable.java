/*
 * Shows a message dialog from a builder that was prepared elsewhere, adding a single positive
 * button to it.
 */
package com.tf.thinkdroid.calc;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class MessageDialogShowRunnable implements Runnable {

	final CalcViewerActivity activity;

	final AlertDialog.Builder builder;

	@Override
	public final void run() {
		// The builder is only turned into a dialog when this runs, so each run creates a new
		// dialog.
		AlertDialog dialog = builder.create();
		// Button -1 is the positive button; it only closes the dialog.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, (CharSequence) activity.getString(2131165279), (DialogInterface.OnClickListener) null);
		dialog.show();
	}

	MessageDialogShowRunnable(CalcViewerActivity calcviewer, AlertDialog.Builder builder) {
		super();
		activity = calcviewer;
		this.builder = builder;
	}
}
