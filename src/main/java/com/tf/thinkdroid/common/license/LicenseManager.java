package com.tf.thinkdroid.common.license;

import android.content.Context;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * Checks with the store that the user bought the application (the market licence gate).
 */
public class LicenseManager {

	private final LicenseChecker checker;

	public LicenseManager(Context context) {
		checker = new LicenseChecker(context);
	}

	/**
	 * Asks the store's licence server; the answer goes to the callback.
	 */
	public void doCheck(LicenseCheckerCallback callback) {
		checker.checkAccess(callback);
	}

	public void doDestroy() {
		checker.onDestroy();
	}
}
