/*
 * Adapts a TFAction to ShowAction: doIt hands the extras on to the wrapped action, and the
 * activity and action id go to ShowAction.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;

public class ShowActionWrapper extends ShowAction {
	private TFAction action;
	
	
	public ShowActionWrapper(ShowActivity activity, int actionID, TFAction action) {
		super(activity, actionID);
		this.action = action;
	}

	@Override
	public void doIt(TFAction.Extras extras) {
		action.action(extras);
	}

}
