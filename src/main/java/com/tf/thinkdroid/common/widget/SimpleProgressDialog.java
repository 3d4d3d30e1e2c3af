package com.tf.thinkdroid.common.widget;

import android.content.Context;

/**
 * A spinner alone, shown while the editor loads content (a picture, pasted text); it can't be
 * cancelled by the user, the task that shows it cancels it.
 */
public class SimpleProgressDialog extends TFProgressDialog {

	public SimpleProgressDialog(Context context) {
		super(context);
		setCancelable(false);
	}
}
