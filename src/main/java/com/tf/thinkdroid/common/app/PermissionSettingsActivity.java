package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.tf.thinkdroid.common.util.PermissionUtils;

import java.util.ArrayList;

/**
 * Answers "com.tf.intent.action.CHECK_PERMISSION", which LordedorActivity sends once the system
 * may no longer ask for a permission: it explains why the permissions are needed and leads to the
 * application's settings. Back from there with every permission in "requirePermissions" granted,
 * it returns RESULT_OK; cancelled, it returns RESULT_CANCELED and the caller closes.
 */
public class PermissionSettingsActivity extends Activity implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	private ArrayList<String> requirePermissions;

	private boolean sentToSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requirePermissions = getIntent().getStringArrayListExtra("requirePermissions");
		String message = getString(R.string.permission_message);
		// A screen that cannot be resumed loses what it showed while the user is in the settings.
		if (!getIntent().getBooleanExtra("isResumeable", true)) {
			message += "\n" + getString(R.string.permission_lost_data);
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.permission_title).setMessage(message)
				.setPositiveButton(R.string.permission_btn_go_to_settings, this)
				.setNegativeButton(android.R.string.cancel, this).setOnCancelListener(this).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			sentToSettings = true;
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", getPackageName(), null));
			startActivity(intent);
		} else {
			onCancel(dialog);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!sentToSettings) {
			return;
		}
		// Without a list the caller checks again itself when it comes back.
		if (requirePermissions == null || PermissionUtils.allGranted(PermissionUtils.checkPermissions(this,
				requirePermissions.toArray(new String[requirePermissions.size()])))) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
