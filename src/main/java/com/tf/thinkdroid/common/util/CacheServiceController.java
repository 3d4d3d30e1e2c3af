/*
 * Stops the cache service by sending a stop request for its intent action.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;

import com.tf.base.DebugFlags;

public final class CacheServiceController {

	/**
	 * Stops the cache service
	 * @param context
	 */
	public static void stopCacheService(Context context) {
		Intent stopServiceIntent = new Intent("com.tf.intent.action.TF_CACHE_SERVICE");

		// Outside debug mode, the intent is limited to this app's own package.
		if(DebugFlags.isDebugMode() == false) {
			stopServiceIntent.setPackage(context.getPackageName());
		}

		try {
			context.stopService(stopServiceIntent);
		} catch (Exception e) {
			
		}
	}
}
