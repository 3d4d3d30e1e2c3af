/*
 * Prepares fonts off the main thread for an InitializeFontProgressDialog and reports the result to
 * that dialog's listener. The background step runs app initialization first when the runtime is
 * ART, makes sure a font extracter exists and fills in a default font folder. It then builds and
 * initializes the font manager in that folder. The main-thread step calls onSuccess or onFailure,
 * then dismisses the dialog if its activity is still alive.
 */
package com.tf.thinkdroid.common.font;

import android.os.AsyncTask;
import android.util.Log;

import com.tf.base.measure.TimeChecker;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.FeatureFlags;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.AppInitializer;
import com.tf.thinkdroid.common.util.FileUtils;

final class FontInitTask extends AsyncTask {
	FontInitTask(InitializeFontProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * This dialog is shared with the task: the task reads its activity, listener and filePath, and
	 * may fill in filePath.
	 */
	final InitializeFontProgressDialog dialog;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground");
		
		Log.d("InitializeFontProgressDialog", "doInBackground " +
				"start AvailableExternalMemorySize : " + TFLauncherActivity.getAvailableExternalBytes());

		if (FeatureFlags.isArtRuntime()) {
			TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground : ART Runtime");
			TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground : This function for ART runtime, It's a beta.");
			TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground.ensureInit start");
			AppInitializer.initialize(dialog.getActivity());
			TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground.ensureInit end");
		}

		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground.fontExtracter start");
		// The extracter is a shared singleton, created only when none has been set yet.
		if (AndroidFontExtracter.getInstance() == null) {
			AndroidFontExtracter.setInstance(new AndroidFontExtracter(dialog.activity));
		}
		
		// When no path is given, the app's files directory plus a trailing slash is used.
		if(dialog.filePath == null){
			dialog.filePath = FileUtils.getFilesDirPath(dialog.activity) + "/";
		}

		Log.d("InitializeFontProgressDialog", "doInBackground " +
				"AndroidFontManager.build start " +
				"AvailableExternalMemorySize : " + 
				TFLauncherActivity.getAvailableExternalBytes());

		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground.fontmanager build start");
		
		// The manager is built from the folder before it is initialized from the same folder.
		AndroidFontManager.build(dialog.filePath);
		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground.fontmanager build end");
		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground.fontmanager.init start");
		
		Log.d("InitializeFontProgressDialog", "doInBackground " +
				"AndroidFontManager.initialize start " +
				"AvailableExternalMemorySize : " + 
				TFLauncherActivity.getAvailableExternalBytes());
		
		boolean isSuccess = AndroidFontManager.initialize(dialog.filePath);
		
		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground.fontmanager.init end");
		TimeChecker.report("INIT_OPEN");

		Log.d("InitializeFontProgressDialog", "doInBackground " +
				"end AvailableExternalMemorySize : " + 
				TFLauncherActivity.getAvailableExternalBytes() + ", isSuccess : " + isSuccess);
		
		return isSuccess;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean isSuccess = (Boolean)result;
		// When no listener is set, neither callback runs and the dialog is left showing.
		if(isSuccess){
			if(dialog.listener != null){
				dialog.listener.onSuccess();
				// dismissAllowingStateLoss does not throw if the activity's state has already been
				// saved, and the finishing check skips dismissal for an activity that is going
				// away.
				if( dialog.activity != null  && !dialog.activity.isFinishing()){
					dialog.dismissAllowingStateLoss();
				}
			}
		}else{
			if(dialog.listener != null){
				dialog.listener.onFailure();
				if( dialog.activity != null  && !dialog.activity.isFinishing()){
					dialog.dismissAllowingStateLoss();
				}
			}
		}
	}
}
