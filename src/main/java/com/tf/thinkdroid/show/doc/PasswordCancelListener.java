/*
 * When the password dialog is cancelled, marks the open task as cancelled so its dismiss listener
 * keeps the input, and finishes the activity.
 */
package com.tf.thinkdroid.show.doc;

import android.content.DialogInterface;

import com.tf.thinkdroid.show.ShowActivity;

final class PasswordCancelListener implements DialogInterface.OnCancelListener {
	final DocumentOpenTask outer;

	PasswordCancelListener(DocumentOpenTask outer) {
		this.outer = outer;
	}

	public final void onCancel(DialogInterface dialog) {
		outer.cancelled = true;
		((ShowActivity) outer.activity).finish();
	}
}
