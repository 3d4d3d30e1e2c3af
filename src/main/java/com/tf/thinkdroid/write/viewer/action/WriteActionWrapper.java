/*
 * Lets a WriteAttach run where a WriteAction is expected by forwarding doIt with the same extras;
 * attachAction must be non-null when the action runs.
 */
package com.tf.thinkdroid.write.viewer.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class WriteActionWrapper extends WriteAction {
	private WriteAttach attachAction;
	
	public WriteActionWrapper(WriteActivity activity, int actionID, WriteAttach attachAction) {
		super(activity, actionID);
		this.attachAction = attachAction;
	}
	
	@Override
	public void doIt(TFAction.Extras extras) {
		attachAction.doIt(extras);
	}
}
