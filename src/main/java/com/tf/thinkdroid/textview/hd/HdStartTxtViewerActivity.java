/*
 * Launches the HD text viewer and checks the market license before it does. The incoming intent is
 * forwarded unchanged except for its target class. Helpers check for a private license file and
 * start an activation screen.
 */
package com.tf.thinkdroid.textview.hd;

import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.textview.StartTxtViewerActivity;

import java.io.File;

public class HdStartTxtViewerActivity extends StartTxtViewerActivity{
	private static final String LICENSE_FILE = "license";
	
    /**
     * {@inheritDoc}
     */
	@Override
    protected void startTxtViewer() {
    	//start txt viewer activity
		Intent oldIntent = getIntent();
		// Copying the launching intent keeps its data, action and extras for the viewer.
		Intent intent = new Intent(oldIntent);
	
		intent.setClass(this, HdTxtViewerMainActivity.class);
		startActivity(intent);
    }
    
    @Override
    protected boolean handlePreActivity() {
        boolean showLicenseActivity = false;
		if (!MarketUtils.isLicensed(this)){
			// Request code 2 marks the license result. Returning true reports that the license
			// screen was started instead of the viewer.
			startActivityForResult((MarketUtils.createIntentForLV()), 2);
			showLicenseActivity = true;
		}
        return showLicenseActivity;
    }
    
    /**
     * @return always false; activation checking is not required.
     */
    private boolean requireCheckingActivation() {
		return false;
	}

	public static boolean isLicenseFileExist(Context context) {
		// getFileStreamPath resolves the name inside the app's private files directory.
		File file = context.getFileStreamPath(LICENSE_FILE);
		return file.exists();
	}
    
    private void startActivationActivity(){
    	Intent intent = new Intent("com.tf.intent.action.ACTIVATE");
		// Request code 1 marks the activation result.
		startActivityForResult(intent, 1);
    }
    
    
}
