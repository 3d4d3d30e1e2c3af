/*
 * Starts a directory chooser, built once at construction with the save_to title and the write
 * icon, for a result under write_action_save_to. SaveTo reads a directory from a "selected_dir"
 * extra of a result Intent.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.DirChooserUtils;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class ShowSaveToActivity extends WriteAction {

	private Intent mIntent;
	
	public ShowSaveToActivity(WriteActivity activity, int actionID) {
		super(activity, actionID);
		
		mIntent = DirChooserUtils.createIntent(0, activity.getString(R.string.save_to), R.drawable.ic_actionbar_write);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		getActivity().startActivityForResult(mIntent, R.id.write_action_save_to);
	}
}
