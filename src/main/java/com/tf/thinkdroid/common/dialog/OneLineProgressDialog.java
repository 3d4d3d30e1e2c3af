package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordedor.pansy3d.R;

/**
 * Dialog showing a name, one progress bar and a progress text line, with an optional cancel button
 * that cancels the dialog.
 */
public class OneLineProgressDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private View view;
	private TextView nameText;
	private ProgressBar progressBar;
	private TextView progressText;
	
	/**
	 * Create instance.
	 * @param context to create view
	 */
	public OneLineProgressDialog(Context context) {
		super(context);
		final LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.one_line_progress, null);
		// The view must be set before the child lookups below only by convention; findViewById is
		// called on the inflated view itself, so these lookups work before the dialog is shown.
		setView(view);
		// progressBar component
		nameText = (TextView) view.findViewById(R.id.name);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		progressText = (TextView) view.findViewById(R.id.progresstext);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
	
	/**
	 * set file name for message
	 * @param name
	 */
	public void setName(String name) {
		nameText.setText(name);
	}
	
	/**
	 * if true, show the infinite loop type progress bar. 
	 * @param indeterminate
	 */
	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}
	
	/**
	 * Set progress count and max number.
	 * A negative progress switches the bar to indeterminate mode.
	 * @param progress
	 * @param max progress count
	 */
	public void setProgress(int progress, int max) {

		// A negative progress means the total is unknown: the bar switches to indeterminate mode
		// and max is ignored.
		if(progress >= 0) {
			this.progressBar.setIndeterminate(false);
			// Progress is applied before max, so a progress above the old max is clamped by the
			// bar first; e.g. going from 0/10 to 50/100 leaves the bar at 10/100.
			if (progressBar.getProgress() != progress || this.progressBar.getMax() != max) {
				progressBar.setProgress(progress);
				progressBar.setMax(max);
			}
		}
		else{
			this.progressBar.setIndeterminate(true);
		}

	}
	
	public void setProgressText(String text){
		progressText.setText(text);
	}
	
	/**
	 * show or hide progress component.
	 * @param visible
	 */
	public void setVisibleProgress(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		progressText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * If cancel is enabled, then set a cancel button that cancels the dialog.
	 * @param isCancelAble
	 */
	public void setCancelButton(boolean isCancelAble){
        // Cancelable either way; with a cancel button, a touch outside no longer dismisses the
        // dialog, so only the button or back key cancels it.
        if (isCancelAble) {
            this.setButton(DialogInterface.BUTTON_NEGATIVE,
                    this.getContext().getString(R.string.cancel), this);
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(false);
        } else {
        	this.setCancelable(true);
            this.setCanceledOnTouchOutside(true);
        }
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        // Cancel rather than dismiss, so any cancel listener runs for the button too.
        case DialogInterface.BUTTON_NEGATIVE:
            dialog.cancel();
            break;
        }
    }
}
