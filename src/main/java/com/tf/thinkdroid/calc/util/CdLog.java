package com.tf.thinkdroid.calc.util;

import android.util.Log;

/**
 * Short-named debug and error log of the calc module's document actions (save, copy, send).
 */
public final class CdLog {

	private CdLog() {
	}

	public static void d(String msg) {
		Log.d(CalcLog.tag, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(CalcLog.tag, msg, tr);
	}
}
