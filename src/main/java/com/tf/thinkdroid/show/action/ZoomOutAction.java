/*
 * Zooms the slide view out through the activity's view handler; perform always returns false.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;

public class ZoomOutAction extends ShowAction {
	public ZoomOutAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected boolean perform(TFAction.Extras extras) {
		ShowActivity show = getActivity();
		show.getViewHandler().zoomOut();
		return false;
	}
}
