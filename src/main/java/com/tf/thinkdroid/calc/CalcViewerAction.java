/*
 * Base for viewer menu actions. It narrows the activity to CalcViewerActivity and ties a menu
 * item's enabled state to isEnabled, which by default requires only that an activity is present.
 */
package com.tf.thinkdroid.calc;

import android.view.MenuItem;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public abstract class CalcViewerAction extends TFAction {
	
	//===============================================
	// Constructors
	//===============================================
	public CalcViewerAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
	public CalcViewerActivity getActivity() {
		// Throws ClassCastException if the action was built with a TFActivity that is not a
		// CalcViewerActivity.
		return (CalcViewerActivity) super.getActivity();
	}
	
	@Override
	public void onPrepareMenuItem(MenuItem menuItem) {
		// Subclasses that override isEnabled change the menu state through this method without
		// overriding it too.
		menuItem.setEnabled(isEnabled());
	}
	
	@Override
	public boolean isEnabled() {
		CalcViewerActivity a = getActivity();
		return (a != null);
	}
}
