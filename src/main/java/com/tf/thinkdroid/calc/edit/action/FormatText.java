/*
 * Applies the text format to the selection at once through the delegator, with no dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Dialog;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class FormatText extends FormatAction {
    public FormatText(TFActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    /**
     * doIt is overridden without calling super, so this action builds no dialog of its own.
     */
    @Override
    protected Dialog createDialog() {
        // do nothing
        return null;
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        delegator.doFormatText();
    }

	/**
	 * There are no controls to refresh.
	 */
	@Override
	protected void refreshDialogUI() {
		// do nothing.
		
	}
}
