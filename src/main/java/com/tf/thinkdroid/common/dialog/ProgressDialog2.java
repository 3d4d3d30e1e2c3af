/*
 * Alert dialog with a message, a single progress bar and a label, all taken from one layout
 * inflated in the constructor. setProgressValue switches the bar between determinate and
 * indeterminate and updates it only when the values change. setProgressVisible shows or hides the
 * bar together with its label. setCancellable decides whether a Cancel button is added and whether
 * a touch outside cancels the dialog.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tf.thinkdroid.common.R;

public final class ProgressDialog2 extends AlertDialog implements DialogInterface.OnClickListener {
	private View root;

	private TextView messageView;
	private TextView progressLabel;

	public ProgressDialog2(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.progress_dialog, null);
		setView(root);
		messageView = (TextView) root.findViewById(R.id.progress_message);
		progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
		progressLabel = (TextView) root.findViewById(R.id.progress_label);
	}

	public ProgressBar progressBar;

	public final void setProgressValue(int currentValue, int maxValue) {
		// Example: (3, 10) shows 3 of 10 and leaves indeterminate mode. Any negative current
		// value, such as (-1, 10), turns the bar indeterminate and leaves its progress and max as
		// they were.
		if (currentValue >= 0) {
			progressBar.setIndeterminate(false);
			final int oldProgress = progressBar.getProgress();
			final int oldMax = progressBar.getMax();
			// Skips the update when both values equal what the bar already holds.
			if ((oldProgress != currentValue || oldMax != maxValue)) {
				progressBar.setProgress(currentValue);
				progressBar.setMax(maxValue);
			}
		} else {
			progressBar.setIndeterminate(true);
		}
	}

	public final void setMessageText(String text) {
		messageView.setText(text);
	}

	public final void setProgressVisible(boolean show) {
		// GONE, so the hidden bar and label take no space in the layout.
		int visibility = show ? View.VISIBLE : View.GONE;
		progressBar.setVisibility(visibility);
		progressLabel.setVisibility(visibility);
	}

	public void setProgressLabel(String label) {
		progressLabel.setText(label);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	public void setCancellable(boolean cancellable) {
		// Either way the dialog stays cancelable. true adds a Cancel button and ignores touches
		// outside; false adds no button and lets an outside touch cancel.
		if (cancellable) {
			this.setButton(Dialog.BUTTON_NEGATIVE, getContext().getString(R.string.common_dialog_cancel), this);
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
		} else {
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if (id == Dialog.BUTTON_NEGATIVE) {
			// cancel rather than dismiss, so any cancel listener on the dialog runs.
			dialog.cancel();
		}
	}
}
