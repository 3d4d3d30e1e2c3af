package com.tf.thinkdroid.custom.pantech;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class PantechUtils {

	public static final String ACCOUNT_TYPE = "com.pantech.skyunifiedlogin.sky";
	/**
	 *
	 * @return true iff Motion recognition option is enabled.
	 */
	public static boolean isMotionEnabled(Context context) {
		// Each of the three settings reads as 0 when it is absent, so a device that lacks them
		// reports motion as disabled.
		int motion_enable = Settings.Secure.getInt(
				context.getContentResolver(), "motion_recognization_enable", 0);
		int motion_enable_cc = Settings.Secure.getInt(
				context.getContentResolver(), "motion_recog_mobile_office", 0);
		int motion_enable_egov = Settings.Secure
				.getInt(context.getContentResolver(),
						"motion_recog_type_change_value", 0);
		// The first setting must be exactly 1, and then either the third is any nonzero value or
		// the second is exactly 1. For example, the values (1, 0, 2) give true and (1, 0, 0) give
		// false.
		return ((motion_enable == 1)
				&& ((motion_enable_egov != 0) || motion_enable_cc == 1)) ? true
				: false;
	}

	/**
	 * @param activityContext
	 *            : Provide Activity to get packagemanager
	 * @return always false; Cloud Live integration is disabled.
	 */
	public static boolean isCloudLiveInstalled(Context activityContext) {
		// The argument is ignored, so callers always get false.
		return false;
	}

	/**
	 * @param activityContext
	 *            : Provide Activity to get AccountManager
	 * @return true if an account of {@link #ACCOUNT_TYPE} exists else False
	 */
	public static boolean hasCloudLiveAccount(Context activityContext) {
		AccountManager accountManager = AccountManager.get(activityContext);
		Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
		// Returns true as soon as at least one account of ACCOUNT_TYPE is registered.
		boolean result = (accounts.length == 0) ? false : true;
		Log.d("Pantech", "hasCloudLiveAccount : " + result);
		return result;
	}

	/**
	 * @param filePath
	 *            : File Path to broadcast.
	 * @param type
	 *            : value put in the "modified" extra.
	 * @return Intent to use in broadcastreceiver.
	 */
	public static Intent createForCloudLiveBroadcast(String filePath,
			int type) {
		// The receiver reads the extras under the keys "filepath" and "modified". The intent names
		// no component, so the caller decides how it is delivered.
		Intent intent = new Intent("com.pantech.cl.pmc.DOC_UPDATE");
		intent.putExtra("filepath", filePath);
		intent.putExtra("modified", type);
		Log.d("Pantech", "createColudLiveBIntent - modified : " + type
				+ ", filePath : " + filePath);
		return intent;
	}

}
