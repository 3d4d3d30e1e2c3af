package com.tf.thinkdroid.common.text;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * The input connection of the editors' text views: the input method writes through it into the
 * view's editable text, composing text being marked with the composing spans.
 */
public class TFInputConnection extends BaseInputConnection {

	public TFInputConnection(View targetView, boolean fullEditor) {
		super(targetView, fullEditor);
	}
}
