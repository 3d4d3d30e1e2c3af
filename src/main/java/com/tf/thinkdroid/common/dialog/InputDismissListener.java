/*
 * Dismiss listener installed by the input dialog. It hides the soft keyboard, then sets lastInput
 * to null if the dialog was canceled; otherwise it sets lastInput to the field's text and passes
 * that text to the approval listener. The caller's dismiss listener runs last, after lastInput is
 * set.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class InputDismissListener implements DialogInterface.OnDismissListener {
	private final InputDialog owner;
	
	
	InputDismissListener(InputDialog owner) {
		this.owner = owner;
	}



	@Override
	public final void onDismiss(DialogInterface dialog) {
		InputMethodManager imm =
			(InputMethodManager)owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(owner.inputField.getWindowToken(), 0);
		if(owner.isCanceled()) {
			owner.lastInput = null;
		} else {
			owner.lastInput = owner.inputField.getText().toString();
			if(owner.approvalListener != null)
				owner.approvalListener.onApproved(owner.lastInput);
		}
		if(owner.dismissListener != null)
			owner.dismissListener.onDismiss(dialog);
	}
}
