/*
 * Watches the reference input field and updates the dialog's positive button after each edit; the
 * before and on-change callbacks do nothing.
 */
package com.tf.thinkdroid.calc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * The reference input dialog's OK button is enabled only while the field holds text.
 */
final class ReferenceInputTextWatcher implements TextWatcher {

	final CalcViewerActivity activity;

	final EditText text;

	final AlertDialog dialog;

	@Override
	public final void afterTextChanged(Editable s) {
		// The button lookup can return null before the dialog has built its buttons, so the check
		// is skipped until it exists.
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (ok != null) {
			// The text is trimmed first, so input made only of spaces, such as "   ", gives length
			// 0 and leaves OK disabled.
			ok.setEnabled(text.getText().toString().trim().length() > 0);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	ReferenceInputTextWatcher(CalcViewerActivity calcviewer, EditText edittext, AlertDialog alertdialog) {
		super();
		activity = calcviewer;
		text = edittext;
		dialog = alertdialog;
	}
}
