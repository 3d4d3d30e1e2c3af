/*
 * Opens WriteViewerPreferences for a result under the request code
 * write_action_update_preferences.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.ui.WriteViewerPreferences;

public class ShowPreferencesActivity extends WriteAction {

	protected Intent mIntent;

	public ShowPreferencesActivity(WriteActivity activity, int actionID) {
		super(activity, actionID);

		// The Intent is built once and reused by every doIt call.
		mIntent = new Intent(activity, WriteViewerPreferences.class);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		getActivity().startActivityForResult(mIntent, R.id.write_action_update_preferences);
	}
	
}
