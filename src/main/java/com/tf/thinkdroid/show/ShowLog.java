/*
 * Static logging helpers: the info, error and debug methods always write to the Android log under
 * one fixed tag. Timing checkpoints and the SOOO messages print to standard error only when their
 * static flags are on.
 */
package com.tf.thinkdroid.show;

import android.util.Log;

import java.util.Timer;

public final class ShowLog {

	static boolean sooLogEnabled = false;
	static boolean sooTraceEnabled = false;

	/**
	 * Copied from sooLogEnabled once, when the class loads, so changing that flag later does not
	 * switch timing on.
	 */
	private static boolean timingEnabled = sooLogEnabled;

	static int counter = 0;
	static boolean enabled = false;
	static Timer timer = new Timer();

	private static long lastCheckTime = 0;
	private static long startTime = 0;

	public static void startTiming() {
		if (timingEnabled) {
			startTime = lastCheckTime = System.currentTimeMillis();
		}
	}

	public static void logInfo(String message) {
		Log.i("SlideApp", message);
	}

	public static void logError(String message, Throwable th) {
		Log.e("SlideApp", message, th);
	}

	public static void logDebug(String message) {
		Log.d("SlideApp", message);
	}

	/**
	 * Prints the time since the previous checkpoint and since startTiming, then moves the
	 * checkpoint; with a start at 1000 and checks at 1250 and 1400, it prints 250 / 250, then 150
	 * / 400.
	 */
	public static void logCheckTime(String text) {
		if (timingEnabled) {
			long currentTime = System.currentTimeMillis();
			long deltaTime = currentTime - lastCheckTime;
			long totalTime = currentTime - startTime;
			System.err.println(" [CHECK_TIME] " + deltaTime + " / " + totalTime + " :: " + text);
			lastCheckTime = currentTime;
		}
	}

	public static void logSooo(String message) {
		if (sooLogEnabled) {
			System.err.println("[SOOO] " + message);
		}
	}

	public static void logSoooTrace(String message) {
		if (sooTraceEnabled) {
			System.err.println("[SOOO] " + message);
		}
	}
}
