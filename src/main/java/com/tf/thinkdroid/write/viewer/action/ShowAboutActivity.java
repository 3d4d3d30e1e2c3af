/*
 * Opens the about screen through an Intent built once, at construction, from the app name, the
 * version name and the write toolbar icon.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class ShowAboutActivity extends WriteAction {

	private Intent mIntent;
	
	public ShowAboutActivity(WriteActivity activity, int actionID) {
		super(activity, actionID);
		
		// The version is read when the action is created, so every doIt reuses that same Intent.
		final String version = IntentUtils.getAppVersionName(activity);
		mIntent = IntentUtils.createForAboutScreen(
				 activity.getString(R.string.tfwrite)
				, version 
				, null
				, R.drawable.ic_actionbar_write, activity);
	}
 
	@Override
	protected void doIt(TFAction.Extras extras) {
		getActivity().startActivity(mIntent);
	}
}
