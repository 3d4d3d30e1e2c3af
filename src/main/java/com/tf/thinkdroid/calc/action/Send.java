/*
 * Offers to send the open spreadsheet by mail. Both click paths copy the launching intent's data
 * URI and file name into a two-entry extras object and pass it to action. doIt builds a name of
 * the form "file - app name", asks IntentUtils for a mail-sender intent with that name and shows
 * it through a system chooser. Like the properties action, it is disabled for a new file.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CdLog;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * This action shows the send dialog 
 * so this viewer can send a file to e-mail address.
 * 
 *
 */
public class Send extends CalcViewerAction {
	
	/**
	 * constructor 
	 * 
	 * @param activity
	 * @param ID
	 */
	public Send(TFActivity activity, int ID) {
		super(activity, ID);
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		Uri uri = getExtraData(extras);
		
		final CalcViewerActivity activity = getActivity();
		String filenName = getExtraFileName(extras);
		// Example: "Budget.xls" becomes "Budget.xls - " followed by the app_tfcalc string.
		filenName += " - " + activity.getString(R.string.app_tfcalc);
		
		// Without a URI nothing is sent. Only the built name, not the URI, is handed to the
		// mail-sender intent here.
		if (uri != null && filenName != null) {
			final CalcViewerActivity calcActivity = getActivity();
			
			Intent intent = null;
			// If building the intent fails, the error is logged and the action ends without
			// showing a chooser.
			try {
				intent = IntentUtils.createForMailSender(calcActivity, filenName);
			} catch (Exception e) {
				e.printStackTrace();
				CdLog.e("failed to send mail", e);
				return;
			}
			// createChooser wraps the intent so the user picks the sending app.
			calcActivity.startActivity(Intent.createChooser(intent, null));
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
		
		return true;
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && !getActivity().getDocumentContext().isNewFile();
	}
}
