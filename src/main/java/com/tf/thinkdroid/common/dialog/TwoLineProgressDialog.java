/*
 * A progress dialog that shows a name line and two independent progress bars, each with its own
 * text line beneath it. The constructor inflates one layout and keeps references to its views.
 * Each numbered setter then acts only on its own bar or text. Callers can hide either pair of bar
 * and text, switch either bar between determinate and indeterminate mode, and choose whether a
 * Cancel button is shown. The header setters are kept only for compatibility: setHeaderText
 * forwards to setTitle and setHeaderIcon does nothing.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordedor.pansy3d.R;

/**
 * Progress dialog which has two line progress-bar and progress text.
 *
 */
public class TwoLineProgressDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	private View view;
	private TextView nameText;
	private ProgressBar progressBar1;
	private TextView progressText1;
	private ProgressBar progressBar2;
	private TextView progressText2;

	public TwoLineProgressDialog(Context context){
		super(context);
		final LayoutInflater inflater = LayoutInflater.from(context);
        // The view is set before the dialog is shown, so the layout is in place when AlertDialog
        // builds its window.
        view = inflater.inflate(R.layout.two_line_progress, null);
		setView(view);

		nameText = (TextView) view.findViewById(R.id.name);
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressbar1);
		progressText1 = (TextView) view.findViewById(R.id.progresstext1);
		
		progressBar2 = (ProgressBar) view.findViewById(R.id.progressbar2);
		progressText2 = (TextView) view.findViewById(R.id.progresstext2);

	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	/**
	 * Set header text.
	 * @deprecated Use {@link #setTitle(CharSequence)} instead.
	 * @param headerText
	 */
	@Deprecated
	public void setHeaderText(String headerText) {
		// Forwards to setTitle, so the header text and the title are the same value.
		setTitle(headerText);
	}
	/**
	 * Set header icon.
	 * @deprecated Not supported.
	 * @param headerIcon
	 */
	@Deprecated
	public void setHeaderIcon(Drawable headerIcon) {
	}

	public void setName(String name){
		nameText.setText(name);
	}
	
	/**
	 * if true, show the infinite loop type progress bar. 
	 * @param indeterminate
	 */
	public void setIndeterminate1(boolean indeterminate) {
		progressBar1.setIndeterminate(indeterminate);
	}
	
	/**
	 * if true, show the infinite loop type progress bar. 
	 * @param indeterminate
	 */
	public void setIndeterminate2(boolean indeterminate) {
		progressBar2.setIndeterminate(indeterminate);
	}

	/**
	 * Always leaves indeterminate mode, even for a negative progress, unlike
	 * OneLineProgressDialog.setProgress. The bar is updated only when the progress or the max
	 * actually differs.
	 */
	public void setProgress1(int progress, int max) {
		this.progressBar1.setIndeterminate(false);
		if (progressBar1.getProgress() != progress || this.progressBar1.getMax() != max) {
			progressBar1.setProgress(progress);
			progressBar1.setMax(max);
		}
		
	}
	
	public void setProgressText1(String text){
		progressText1.setText(text);
	}
	
	public void setVisibleProgress1(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden pair takes no space and the dialog shrinks.
		progressBar1.setVisibility(visible ? View.VISIBLE : View.GONE);
		progressText1.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setVisibleProgress2(boolean visible) {
		progressBar2.setVisibility(visible ? View.VISIBLE : View.GONE);
		progressText2.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Works the same as setProgress1, but for the second bar.
	 */
	public void setProgress2(int progress, int max) {
		this.progressBar2.setIndeterminate(false);
		if (progressBar2.getProgress() != progress || this.progressBar2.getMax() != max) {
			progressBar2.setProgress(progress);
			progressBar2.setMax(max);
		}
	}
	
	public void setProgressText2(String text){
		progressText2.setText(text);
	}
	
	public void setCancelButton(boolean isCancleAble) {
		if (isCancleAble) {
			// This dialog is its own click listener, so the button is handled by onClick below.
			this.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
			this.setCancelable(true);
			// With Cancel enabled, the back key can still cancel the dialog, but a touch outside
			// it cannot.
			this.setCanceledOnTouchOutside(false); 
		} else {
			// Without the button, the dialog stays cancelable by the back key and also by a touch
			// outside it.
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(true); 
		}
		
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {

		case DialogInterface.BUTTON_NEGATIVE:
			// Cancelling, not just dismissing, lets any cancel listener the caller registered run.
			dialog.cancel();
			break;

		default:
			break;
		}
		
	}
}
