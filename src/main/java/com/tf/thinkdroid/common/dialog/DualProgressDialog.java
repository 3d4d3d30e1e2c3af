/*
 * Alert dialog that shows a message above two progress bars, each paired with a text label, all
 * taken from one layout inflated in the constructor. Callers drive the message, both bars and the
 * first label directly through the public view fields. The second label is private and is set only
 * through setSecondLabelText. Each visibility setter shows or hides a bar together with its label,
 * so a bar never appears without its text.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tf.thinkdroid.common.R;

public final class DualProgressDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private View root;

	public TextView messageView;
	public ProgressBar firstProgress;
	public TextView firstLabel;
	public ProgressBar secondProgress;

	public DualProgressDialog(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.dual_progress_dialog, null);
		setView(root);
		messageView = (TextView) root.findViewById(R.id.progress_message);
		firstProgress = (ProgressBar) root.findViewById(R.id.first_progress);
		firstLabel = (TextView) root.findViewById(R.id.first_label);
		secondProgress = (ProgressBar) root.findViewById(R.id.second_progress);
		secondLabel = (TextView) root.findViewById(R.id.second_label);
	}


	private TextView secondLabel;


	public final void setSecondLabelText(String text) {
		secondLabel.setText(text);
	}

	public final void setFirstProgressVisible(boolean show) {
		// GONE rather than INVISIBLE, so a hidden bar and its label take up no space in the
		// layout.
		int visibility = show ? View.VISIBLE : View.GONE;
		firstProgress.setVisibility(visibility);
		firstLabel.setVisibility(visibility);
	}
	
	public final void setSecondProgressVisible(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		secondProgress.setVisibility(visibility);
		secondLabel.setVisibility(visibility);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
