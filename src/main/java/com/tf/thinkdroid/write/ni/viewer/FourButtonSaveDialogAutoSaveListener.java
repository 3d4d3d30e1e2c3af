package com.tf.thinkdroid.write.ni.viewer;

import android.app.Dialog;

import com.tf.thinkdroid.write.ni.action.IWriteActionManager;

/** The "auto save" button of the four-button save dialog: saves as auto save, then closes. */
class FourButtonSaveDialogAutoSaveListener extends FourButtonSaveDialogSaveListener {

	FourButtonSaveDialogAutoSaveListener(AbstractWriteActivity outer, Dialog dialog, IWriteActionManager actionManager) {
		super(outer, dialog, actionManager);
	}

	@Override
	boolean autoSave() {
		return true;
	}
}
