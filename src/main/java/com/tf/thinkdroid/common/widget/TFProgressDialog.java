package com.tf.thinkdroid.common.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of the screens: a spinner with a message while work runs.
 */
public class TFProgressDialog extends ProgressDialog {

	public TFProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
