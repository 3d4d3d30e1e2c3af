/*
 * Runs a license check through LicClient as soon as the activity is created and turns the returned
 * code into an outcome. checkLicense either hands the code straight to processResult or leaves it
 * to checkingListener, which calls processResult when the check completes. Success finishes with
 * RESULT_OK. The other branches either retry or open a dialog whose buttons finish without setting
 * a result or start a login request.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.nhn.android.lclient.LicClient;
import com.nhn.android.lclient.LicenseCheckListener;

public class NHNDrmCheckActivity extends Activity {
	static final String LOG_HEADER = "NaverDRM";
	boolean isDrmCheck;
	private SharedPreferences prefs;
	
	/**
	 * Callback for checks that answer later. Both this path and the direct path in checkLicense
	 * end in processResult.
	 */
	LicenseCheckListener checkingListener = new LicenseCheckListener() {
		public void onLicenseCheckCompleted(final int result) {
			processResult(result);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkLicense();
	}
	
	private void checkLicense() {
		// A return of 1 is left to checkingListener. Any other code is handled at once, so a check
		// that answers synchronously is not lost.
		int result = LicClient.getInstance().checkLicense(this, getAppCode(), checkingListener);
		if(result != 1) {
			processResult(result);
		}
	}

	private void processResult(final int result) {
		switch(result) {
			//success
			case 0:
				Log.d(LOG_HEADER, "processResult result RESULT_SUCCESS");
				finish(Activity.RESULT_OK);
				break;
		  //retry
			case 67108865:
				LicClient.getInstance().checkLicense(this, getAppCode(), checkingListener);
		  	break;
		  case 15206:
		  	onNeedAppStore();
		  	break;
		  case 15901:
		  	showNeedToLoginPopup(this);
		  	break;
		  	//failure
		  default:
	  		// Any code not matched above shows LicClient's message for that code in a dialog whose
	  		// OK button just closes the activity.
	  		showAlertDailog(LicClient.getResultMessage(this, result));
		}
	}

	public void createPreferences() {
		SharedPreferences.Editor prefEditor = prefs.edit();

		prefEditor.putString("nmpro_AppCode", getAppCode());
		prefEditor.putBoolean("isLicenseValidationOk", true);

		prefEditor.commit();
	}

	/**
	 * Records the result code before closing. The plain finish() calls in the dialog handlers
	 * leave the default RESULT_CANCELED for the caller.
	 */
	private void finish(int result) {
		setResult(result);
		finish();
	}

	private void showAlertDailog(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}

		}).show();
	}

	public void onNeedAppStore() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("");
		dialog.setMessage(R.string.msg_naver_app_store_request);
		// The dialog is not cancelable, so the user must pick one of the two buttons, and both
		// close the activity.
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.msg_go_to_app_store, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				LicClient.openAppStoreInstallPage(getApplicationContext());
				finish();
			}
		});
		dialog.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).show();
	}

	public void showNeedToLoginPopup(Activity activity) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.notification);
		dialog.setMessage(R.string.msg_naver_app_store_login_request);
		// Yes asks LicClient to start a login but leaves this activity open; only No finishes it.
		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				LicClient.getInstance().requestNaverLogin(NHNDrmCheckActivity.this);
			}
		});
		dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).show();
	}

	private String getAppCode() {
		String appCode = "YOUR_NAVER_APP_CODE";
		return appCode;
	}
}
