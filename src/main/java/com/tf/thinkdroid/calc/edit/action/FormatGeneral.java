/*
 * Applies the general number format at once, with no dialog. doIt goes straight to the delegator,
 * so the inherited build, show and refresh path is skipped, and createDialog and refreshDialogUI
 * have nothing to do.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Dialog;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * This the General specific class.
 */
public class FormatGeneral extends FormatAction {
    
    public FormatGeneral(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
	protected void doIt(TFAction.Extras extras) {
        delegator.doFormatGeneral();
    }
    
    @Override
    protected void refreshDialogUI() {
    }

	@Override
	protected Dialog createDialog() {
		return null;
	}

}
