/*
 * Opens a properties viewer for the open document. Clicks and menu selections put the activity's
 * data URI and file name into Extras and pass them to action. doIt launches the viewer only when
 * both values are present. isEnabled turns the action off for documents that DocumentContext
 * reports as new files.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class ShowPropertiesActivity extends WriteAction {

	public ShowPropertiesActivity(WriteActivity activity, int actionID) {
		super(activity, actionID);
        
    }
    
    @Override
	protected void doIt(TFAction.Extras extras) {
    	
    	final Uri data = getExtraData(extras);
		final String fileName = getExtraFileName(extras);
		// If either value is missing, for example when the activity was opened without a data URI,
		// nothing is launched.
		if (data != null && fileName != null) {
    		
	    	Intent intent = IntentUtils.createForPropertiesViewer(data, fileName, getActivity());
			getActivity().startActivity(intent);
		}
	}
    
    @Override
	public void onClick(View v) {    	
		TFAction.Extras newExtras = new TFAction.Extras(2);
		// The URI is taken from the Intent that opened the activity; onMenuItemClick packs the
		// same two values.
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
		
		// enabled can only be narrowed here: an action the base class disables stays disabled, and
		// an enabled one is disabled for a new file.
		if (enabled && DocumentContext.getContext(getActivity().getDocument()).isNewFile()) {
			enabled = false;
		}
		
		return enabled;
	}
}
