/*
 * Marks the owning input dialog as canceled, so its dismiss step drops the input. It then forwards
 * the event to the caller's cancel listener.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.DialogInterface;

final class InputCancelListener implements DialogInterface.OnCancelListener {
	private final InputDialog owner;
	
	
	InputCancelListener(InputDialog owner) {
		this.owner = owner;
	}



	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.canceled = true;
		if(owner.cancelListener != null)
			owner.cancelListener.onCancel(dialog);
	}
}
