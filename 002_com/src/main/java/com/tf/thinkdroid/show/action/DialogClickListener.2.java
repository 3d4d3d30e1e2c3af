package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Listener for the dialog button
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * The owner SelectDialogAction
	 */
	final SelectDialogAction owner;
	
	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	DialogClickListener(SelectDialogAction owner) {
		this.owner = owner;
	}
	
	/**
	 * Finish as result.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		// The selection may be null when the subclass does not override getDialogSelection.
		Object selection = owner.getDialogSelection((AlertDialog) dialog);
		
		owner.finishWithSelection(selection);
	}
}
