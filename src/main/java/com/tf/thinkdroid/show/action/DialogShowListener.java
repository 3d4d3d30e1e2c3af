/*
 * Runs each time the start-slideshow dialog is shown. It gives both buttons the same background
 * drawable and re-checks the given radio button, so an earlier choice does not carry over to the
 * next showing.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;
import android.widget.RadioButton;

final class DialogShowListener implements DialogInterface.OnShowListener {
	final StartSlideDialogAction owner;
	final RadioButton radioButton;

	@Override
	public final void onShow(DialogInterface dialog) {
	    this.owner.dialog.getButton(-2).setBackgroundResource(2130837514);
	    this.owner.dialog.getButton(-1).setBackgroundResource(2130837514);
	    this.radioButton.setChecked(true);
	}

	DialogShowListener(StartSlideDialogAction owner, RadioButton radioButton) {
		this.owner = owner;
		this.radioButton = radioButton;
	}
}
