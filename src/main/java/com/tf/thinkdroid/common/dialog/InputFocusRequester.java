/*
 * Runnable the input dialog posts shortly after showing. It focuses the input field and asks the
 * input method, through a compatibility helper, to show the keyboard for it.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputCompat;

final class InputFocusRequester implements Runnable {
	private final InputDialog owner;

	@Override
	public final void run() {
		owner.inputField.requestFocus();
		InputMethodManager imm =
			(InputMethodManager)owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		SoftInputCompat.showSoftInputCompat(imm, owner.inputField, 0, null);
	}



	InputFocusRequester(InputDialog owner) {
		this.owner = owner;
	}
}
