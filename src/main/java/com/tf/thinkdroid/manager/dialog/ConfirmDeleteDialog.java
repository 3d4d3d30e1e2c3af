/*
 * A yes/no confirmation dialog whose answer the caller reads through isDeletion after the dialog
 * closes. The shared button listener records the answer and marks the exit as normal. onStart
 * clears that mark on every show, and onStop forces the answer to false when the dialog stopped
 * without a button press, so any other way of closing counts as "no". The current message is
 * written to the instance-state bundle under "message" and read back on restore.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lordedor.pansy3d.R;

public class ConfirmDeleteDialog extends AlertDialog implements DialogInterface.OnClickListener {
	
	private boolean deletion = false;
	private boolean normalExit = false;
	private String message;

	public ConfirmDeleteDialog(Context context) {
		super(context);
		setTitle(R.string.confirm_deletion_title);
		setMessage(context.getText(R.string.confirm_deletion_des));
		setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.yes),
                this);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.no),
                this);
	}
	
	@Override
	public void setMessage(CharSequence message){
		super.setMessage(message);
		// Kept so onSaveInstanceState can write the message currently shown.
		this.message = (String) message;
	}
	
	@Override
	public Bundle onSaveInstanceState() {
		Bundle bundle = super.onSaveInstanceState();
		bundle.putString("message", message);
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		setMessage(savedInstanceState.getString("message"));
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // Set before the switch so that onStop, which runs when the click dismisses the dialog,
	    // keeps the recorded answer instead of resetting it.
	    normalExit = true;
	    switch (which){
	    case DialogInterface.BUTTON_POSITIVE:
	        deletion = true;
	        break;
	    case DialogInterface.BUTTON_NEGATIVE:
	        deletion = false;
	        break;
	    }
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    normalExit = false;
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    // Reached after a cancel or any dismissal that bypassed onClick, so a positive answer from
	    // an earlier show cannot leak into this one.
	    if(!normalExit){
	        deletion = false;
	    }
	}
	
	public boolean isDeletion(){
	    return deletion;
	}

}
