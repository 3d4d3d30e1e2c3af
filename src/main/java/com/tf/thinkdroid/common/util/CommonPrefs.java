/*
 * Wraps the shared preferences file named CommonPrefs, which is opened from the given context.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class CommonPrefs {

	public SharedPreferences preferences;
	public static CommonPrefs instance;

	/**
	 * Create a new instance with the context
	 */
	public CommonPrefs(Context ctx) {
		// MODE_PRIVATE keeps the file to this app.
		preferences = ctx.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
	}
}
