package com.tf.thinkdroid.write.ni.viewer;

import android.app.Dialog;
import android.view.View;

import com.tf.thinkdroid.write.ni.action.IWriteActionManager;

/**
 * Third button of the four-button save dialog: saves (auto save when autoSave) and closes once
 * saved. The fourth button (FourButtonSaveDialogAutoSaveListener) is the auto-save one.
 */
class FourButtonSaveDialogSaveListener implements View.OnClickListener {
	final AbstractWriteActivity outer;
	final Dialog dialog;
	final IWriteActionManager actionManager;

	FourButtonSaveDialogSaveListener(AbstractWriteActivity outer, Dialog dialog, IWriteActionManager actionManager) {
		this.outer = outer;
		this.dialog = dialog;
		this.actionManager = actionManager;
	}

	boolean autoSave() {
		return false;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		outer.setAfterSaveJob(new Runnable() {
			@Override
			public void run() {
				outer.finishImpl();
			}
		});
		actionManager.performAction(9999014, Boolean.valueOf(autoSave()));
	}
}
