/*
 * Subclass of AttachAction whose public doIt, called by WriteActionWrapper, passes the extras
 * unchanged to AttachAction's behavior.
 */
package com.tf.thinkdroid.write.viewer.action;

import com.tf.thinkdroid.common.action.AttachAction;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.TFAction;

public class WriteAttach extends AttachAction {

	public WriteAttach(ActionFrameWorkActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	public void doIt(TFAction.Extras extras) {
		super.doIt(extras);
	}
}
