/*
 * Runnable the hyperlink dialog posts shortly after showing. It focuses the address field and asks
 * the input method, through a compatibility helper, to show the keyboard for it.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputCompat;

final class HyperlinkFocusRequester implements Runnable {
	private final HyperlinkDialog owner;

	@Override
	final public void run() {
		this.owner.addressField.requestFocus();
		InputMethodManager imm =
			(InputMethodManager)this.owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		SoftInputCompat.showSoftInputCompat(imm, this.owner.addressField, 0, null);
	}

	HyperlinkFocusRequester(HyperlinkDialog owner) {
		this.owner = owner;
	}
}
