/*
 * A progress dialog that shows its progress view again each time it starts.
 */
package com.tf.thinkdroid.common.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

public final class VisibleProgressDialog extends ProgressDialog {
	public VisibleProgressDialog(Context context) {
		super(context);
	}

	@Override
	public final void onStart() {
		super.onStart();
		final View view = findViewById(android.R.id.progress);
		if (view != null) {
			// Switching to GONE and back to VISIBLE makes the view lay itself out and draw again
			// on start.
			view.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
	}
}
