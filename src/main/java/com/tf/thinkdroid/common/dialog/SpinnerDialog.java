/*
 * Alert dialog with two drop-down spinners, each filled from its own string-array resource and
 * titled from a resource. Pressing OK reads both selected positions and passes them to the public
 * listener, if one is set. Cancel only closes the dialog. show restyles both buttons once they
 * exist.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.tf.thinkdroid.common.R;

public final class SpinnerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	
	public SpinnerDialog(Context context) {
		super(context);
		setTitle(com.tf.thinkdroid.common.R.string.chart_editor_spinner_dialog_title);
		setButton(Dialog.BUTTON_POSITIVE, context.getText(com.tf.thinkdroid.common.R.string.common_dialog_ok), this);
		// No listener, so Cancel just closes the dialog and the listener is not called.
		setButton(Dialog.BUTTON_NEGATIVE, context.getText(com.tf.thinkdroid.common.R.string.common_dialog_cancel), (OnClickListener)null);
		
		LayoutInflater i = LayoutInflater.from(context);
		View v = i.inflate(com.tf.thinkdroid.common.R.layout.spinner_dialog, null);
		setView(v);
		
		this.firstSpinner = (Spinner)v.findViewById(com.tf.thinkdroid.common.R.id.first_spinner);
		// Items come from a string-array resource, shown in the platform's simple spinner item and
		// drop-down layouts.
		ArrayAdapter<CharSequence> firstAdapter = ArrayAdapter.createFromResource(
                context, com.tf.thinkdroid.common.R.array.chart_spinner_dialog_array1,
                android.R.layout.simple_spinner_item);
		firstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.firstSpinner.setAdapter(firstAdapter);
		
		this.secondSpinner = (Spinner)v.findViewById(com.tf.thinkdroid.common.R.id.second_spinner);
		ArrayAdapter<CharSequence> secondAdapter = ArrayAdapter.createFromResource(
                context, com.tf.thinkdroid.common.R.array.chart_spinner_dialog_array2,
                android.R.layout.simple_spinner_item);
		secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.secondSpinner.setAdapter(secondAdapter);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Positions are reported only for OK and only when a listener is set. Both are zero-based
		// indexes into the two arrays.
		if (which == Dialog.BUTTON_POSITIVE) {
			if (listener != null) {
				int firstPosition = this.firstSpinner.getSelectedItemPosition();
				int secondPosition = this.secondSpinner.getSelectedItemPosition();
				listener.onSelected(firstPosition, secondPosition);
			}
		}
	}

	/**
	 * Public, so callers set it directly before OK is pressed.
	 */
	public SpinnerSelectionListener listener;
	private Spinner firstSpinner;
	private Spinner secondSpinner;



    /**
     * The buttons are created when the dialog is first shown, so they are restyled after
     * super.show; the null checks cover a missing button.
     */
    public void show() {
    	super.show();
        Button ok = getButton(Dialog.BUTTON_POSITIVE);
        Button cancel = getButton(Dialog.BUTTON_NEGATIVE);
        if (ok != null) {
            ok.setBackgroundResource(R.drawable.button_background_light);
        }
        if (cancel != null) {
            cancel.setBackgroundResource(R.drawable.button_background_light);
        }
    }
}
