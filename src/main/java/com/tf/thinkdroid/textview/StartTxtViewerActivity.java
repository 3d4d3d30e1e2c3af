package com.tf.thinkdroid.textview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The text viewer's entry screen: runs the checks of handlePreActivity and then starts the viewer
 * with the intent it was given.
 */
public abstract class StartTxtViewerActivity extends Activity {

	/**
	 * Starts the checks that must pass before the viewer opens; true when one was started for a
	 * result (request code 1 activation, 2 licence).
	 */
	protected abstract boolean handlePreActivity();

	protected abstract void startTxtViewer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!handlePreActivity()) {
			startTxtViewer();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the viewer opens only when the check that was started passed
		if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
			startTxtViewer();
		}
		finish();
	}
}
