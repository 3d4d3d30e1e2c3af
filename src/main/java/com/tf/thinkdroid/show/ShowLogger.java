/*
 * Static helpers that send info, debug and error messages to the Android log under one shared tag;
 * the class cannot be instantiated.
 */
package com.tf.thinkdroid.show;

import android.util.Log;

public final class ShowLogger {
	
	public static final String tag = "SeltaTec Show"; //$NON-NLS-1$
	
	private ShowLogger() {
	}
	
	public static void i(String msg) {
		Log.i(tag, msg);
	}
	
	public static void d(String msg) {
		Log.d(tag, msg);
	}
	
	public static void d(String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}
	
	public static void e(String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
