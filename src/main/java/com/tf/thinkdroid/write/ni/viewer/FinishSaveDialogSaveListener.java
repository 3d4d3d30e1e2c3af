/*
 * Handles the save click by registering finishImpl as the after-save job and then starting the
 * save action, so the activity closes through that job rather than right away.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

import com.tf.thinkdroid.write.ni.action.IWriteActionManager;

/** "Yes" of the save-before-closing question: saves, and closes the screen once saved. */
class FinishSaveDialogSaveListener implements DialogInterface.OnClickListener {
	final AbstractWriteActivity outer;
	final IWriteActionManager actionManager;

	FinishSaveDialogSaveListener(AbstractWriteActivity outer, IWriteActionManager actionManager) {
		this.outer = outer;
		this.actionManager = actionManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The job is set before performAction so that it is already in place when the save action
		// runs.
		outer.setAfterSaveJob(new Runnable() {
			@Override
			public void run() {
				outer.finishImpl();
			}
		});
		actionManager.performAction(9999014);
	}
}
