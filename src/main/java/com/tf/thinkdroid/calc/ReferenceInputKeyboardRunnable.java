/*
 * Gives a text field focus and then asks the input method manager to show the soft keyboard for
 * it.
 */
package com.tf.thinkdroid.calc;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.common.util.SoftInputCompat;

final class ReferenceInputKeyboardRunnable implements Runnable {

	final CalcViewerActivity activity;

	final EditText text;

	@Override
	public final void run() {
		// The field takes focus first, then the soft keyboard is shown for it.
		text.requestFocus();
		// The call passes flag 0 and no result receiver, so no extra show options are requested
		// and the outcome is not reported back.
		SoftInputCompat.showSoftInputCompat((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), text, 0,
				null);
	}

	ReferenceInputKeyboardRunnable(CalcViewerActivity calcviewer, EditText edittext) {
		super();
		activity = calcviewer;
		text = edittext;
	}
}
