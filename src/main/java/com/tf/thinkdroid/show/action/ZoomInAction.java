/*
 * Zooms the slide view in through the activity's view handler; perform always returns false.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;

public class ZoomInAction extends ShowAction {
	public ZoomInAction(ShowActivity activity, int actionId) {
		super(activity, actionId);			
	}	
	
	@Override
	protected boolean perform(TFAction.Extras extras) {
		ShowActivity show = getActivity();
		show.getViewHandler().zoomIn();
		return false;
	}
}
