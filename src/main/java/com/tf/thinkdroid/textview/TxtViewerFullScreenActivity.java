/*
 * Full-screen variant of the text viewer activity, backed by the process-wide
 * TxtViewerApplication. onCreate exits the process if no application instance exists. It then
 * applies the current application status and reports a size change to AndroidInterface. Pausing
 * stops the application.
 */
package com.tf.thinkdroid.textview;

import android.os.Bundle;

import com.tf.thinkdroid.ni.AndroidInterface;

/**
 * The full screen {@link Activity} of the viewer.
 */
public abstract class TxtViewerFullScreenActivity extends AbstractTxtViewerActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (TxtViewerApplication.getApplication() == null) {
			System.exit(0);// no application instance, exit the process
		}
		
		super.onCreate(savedInstanceState);
		
		applyCurrentApplicationStatus();
		
		AndroidInterface.getInstance().onSizeChanged();
	}
	
	@Override
	protected TxtViewerApplication getTxtViewerApplication() {
		return TxtViewerApplication.getApplication();
	}

	@Override
	boolean isFullScreen() {
		return true;
	}
	
	@Override
	protected void onDocumentOpened() {
		textView.postInvalidate();
		statusBarView.postInvalidate();
	}
	
	@Override
	public void onBackPressed() {
		application.setFullScreenMode(false);		
		// Leaving by back turns full-screen mode off and reports result code 1 to the caller.
		setResult(1);
		
		super.onBackPressed();
	}
	
	@Override
	protected void onPause(){
		
		if(application != null){
			application.onStop();
		}
		super.onPause();
	}
}
