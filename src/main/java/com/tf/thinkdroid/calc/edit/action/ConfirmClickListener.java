/*
 * Forwards the positive button of a confirmation dialog to InsertDeleteAction2.insert; other
 * buttons do nothing, and so does a listener built with a null action.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	private InsertDeleteAction2 dialog;

	public ConfirmClickListener(InsertDeleteAction2 action)
	{
		dialog = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE && this.dialog != null)
		{
			this.dialog.insert();
		}
	}
}
