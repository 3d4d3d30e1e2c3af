/*
 * Opens the property viewer for the document the calc viewer was started with. Both click paths
 * read the data URI and file name from the activity's launching intent, store them in a two-entry
 * extras object and hand that object to action. doIt reads the same two values back and starts the
 * viewer intent only when both are present. The action is disabled while the document context
 * reports a new file.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * This action shows the property viewer.
 * 
 *
 */
public class Properties extends CalcViewerAction {

	/**
	 * Constructor 
	 * 
	 * @param activity
	 * @param ID
	 */
	public Properties(TFActivity activity, int ID) {
		super(activity, ID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		Uri uri = getExtraData(extras);
		String filename = getExtraFileName(extras);
		// If either value is missing, nothing happens and no error is shown.
		if (uri != null && filename != null) {
			// start it
			CalcViewerActivity activity = getActivity();
			Intent intent = IntentUtils.createForPropertiesViewer(uri, filename, activity);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		CalcViewerActivity activity = getActivity();
		TFAction.Extras extras = new TFAction.Extras(2);
		
		Intent intent = activity.getIntent();
		Uri uri = intent.getData();
		setExtraData(extras, uri);
		
		String filename = IntentUtils.getFileName(activity.getContentResolver(), intent);
		setExtraFileName(extras, filename);
		
		action(extras);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		CalcViewerActivity activity = getActivity();
		TFAction.Extras extras = new TFAction.Extras(2);
		
		Intent intent = activity.getIntent();
		Uri uri = intent.getData();
		setExtraData(extras, uri);
		
		String filename = IntentUtils.getFileName(activity.getContentResolver(), intent);
		setExtraFileName(extras, filename);
		
		action(extras);
		
		// Returning true marks the menu click as handled.
		return true;
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && !getActivity().getDocumentContext().isNewFile();
	}
}
