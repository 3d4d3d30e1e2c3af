package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry to the document manager once the start checks have passed.
 */
public final class Manager {
	private Manager() {
	}

	/**
	 * Shows the manager's home screen, bringing an open one to the front. The extras of the
	 * calling intent go along.
	 */
	public static void actionShowManager(Activity activity, Intent intent) {
		Intent home = new Intent(activity, HomeActivity.class);
		if (intent != null && intent.getExtras() != null) {
			home.putExtras(intent.getExtras());
		}
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(home);
	}
}
