package com.tf.thinkdroid.calc.util;

import android.util.Log;

/**
 * Sends the spreadsheet screens' warnings and errors under the one log tag of the calc module.
 */
public final class CalcLog {

	public static final String tag = "Calcdroid"; //$NON-NLS-1$

	private CalcLog() {
	}

	public static void warn(String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void error(String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void logError(String msg, Throwable tr) {
		error(msg, tr);
	}
}
