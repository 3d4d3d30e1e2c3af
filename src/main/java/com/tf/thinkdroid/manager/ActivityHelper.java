package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.manager.activity.ManagerPreferenceActivity;

/**
 * Starts the manager's screens. A screen opens as its own activity unless the current activity
 * hosts the manager's content area (R.id.main_viewflipper), where it is shown as a fragment.
 */
public final class ActivityHelper {
	private static final ActivityHelper instance = new ActivityHelper();

	/**
	 * Written by the local file list when it closes and read back when it opens again.
	 */
	static final String PREF_NAME = "pref_manager_activity_helper";
	static final String KEY_INIT_DIR_PATH = "key_init_dir_path";

	private ActivityHelper() {
	}

	public static ActivityHelper get() {
		return instance;
	}

	/**
	 * True when a screen must be started as a new activity from this one.
	 */
	public boolean launchActivity(Activity activity) {
		return activity.findViewById(R.id.main_viewflipper) == null;
	}

	public void startActivity(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void startActivity(Fragment fragment, Intent intent, int requestCode) {
		fragment.startActivityForResult(intent, requestCode);
	}

	public void startPreferenceActivity(Activity activity) {
		activity.startActivityForResult(new Intent(activity, ManagerPreferenceActivity.class),
				ManagerConstants.REQUEST_ACTIVITY_PREFERENCE);
	}

	public void startAboutActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.tf.thinkdroid.common.activity.AboutActivity");
		activity.startActivity(intent);
	}

	/**
	 * Offers the given local files for upload to online storage.
	 */
	public void startUploaderActivity(Fragment fragment, String[] files) {
		Intent intent = new Intent("com.tf.intent.action.SAVE_TO_ONLINE");
		intent.setPackage(fragment.getActivity().getPackageName());
		intent.putExtra("filePaths", files);
		intent.putExtra("originalPath", files[0]);
		fragment.startActivityForResult(intent, ManagerConstants.REQUEST_ACTIVITY_DIRECTORYCHOOSER_UPLOAD);
	}

	/**
	 * Opens the cloud host (online.OnlineActivity) on the service with the given tag, online or in
	 * its offline mode.
	 */
	public void startOnline(Activity activity, String onlineTag, boolean offlineMode) {
		Intent intent = new Intent().setClassName(activity, "com.tf.thinkdroid.manager.online.OnlineActivity");
		intent.putExtra("onlineTag", onlineTag);
		intent.putExtra("offlineMode", offlineMode);
		activity.startActivity(intent);
	}

	public void setInitDirPath(Context context, String path) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_INIT_DIR_PATH, path).commit();
	}
}
