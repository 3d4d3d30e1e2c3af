/*
 * Shares the open document by passing a mail-sender intent to the system chooser. Clicks and menu
 * selections both put the activity's data URI and file name into Extras and pass them to action,
 * and doIt reads them back. isEnabled turns the action off for documents that DocumentContext
 * reports as new files.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class Send extends WriteAction {

	public Send(WriteActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		
		final Uri data = getExtraData(extras);
		final String fileName = getExtraFileName(extras);
		// The subject is the file name, then " - ", then the app_tfwrite string, e.g. "notes.txt -
		// " followed by that name.
		final String subject = fileName + " - " + getActivity().getString(R.string.app_tfwrite);
		if (data != null && subject != null) {
			Intent sendIntent = null;
			// A failure while building the intent is only logged.
			try {
				sendIntent = IntentUtils.createForMailSender(getActivity(), subject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			final String extension = FileUtils.getExtension(data);
			// For a "txt" extension in any letter case, the MIME type becomes "binary/raw"; other
			// extensions keep the type IntentUtils chose.
			if (sendIntent != null && extension.equalsIgnoreCase("txt")) {
				sendIntent.setType("binary/raw");
			}

			getActivity().startActivity(Intent.createChooser(sendIntent, null));
		}
	}
	
	@Override
	public void onClick(View v) {
		// The URI comes from the Intent that opened the activity; onMenuItemClick packs the same
		// two values.
		TFAction.Extras newExtras = new TFAction.Extras(2);
		setExtraData(newExtras, getActivity().getIntent().getData());
		setExtraFileName(newExtras, getActivity().getFileName());
		action(newExtras);
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		TFAction.Extras newExtras = new TFAction.Extras(2);
		setExtraData(newExtras, getActivity().getIntent().getData());
		setExtraFileName(newExtras, getActivity().getFileName());
		action(newExtras);
		return true;
	}
	
	@Override
	public boolean isEnabled() {
		boolean enabled = super.isEnabled();
		
		// A new file disables the action even when the base class would enable it.
		if (enabled && DocumentContext.getContext(getActivity().getDocument()).isNewFile()) {
			enabled = false;
		}
		
		return enabled;
	}
}
