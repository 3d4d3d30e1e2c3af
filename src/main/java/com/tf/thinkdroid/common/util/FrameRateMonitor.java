/*
 * Measures document loading time and scrolling frame rate for automated tests, and reports each as
 * a broadcast intent. All state is static, and the timers act only while auto test is enabled. A
 * startLoadingTimer call followed by reportLoadingTime yields one loading broadcast. Each
 * checkScrollFps call counts a frame and sends an fps broadcast when a measuring window closes
 * within the limits for that id.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;

public final class FrameRateMonitor {
	private static boolean sLoadingStarted = false;
	private static boolean sAutoTestEnabled = false;
	private static long sLoadingStartTime = 0;
	private static long sLastFrameTime = -1;
	private static long sFrameCount = 0;
	private static boolean sIdleProgressStarted = false;


	public static void disableAutoTest() {
		sAutoTestEnabled = false;
	}

	public static void setAutoTestEnabled(boolean enable) {
		sAutoTestEnabled = enable;
	}

	public static void startLoadingTimer() {
		if (sAutoTestEnabled) {
			sLoadingStarted = true;
			sLastFrameTime = -1;
			sFrameCount = 0;
			sLoadingStartTime = System.currentTimeMillis();
		}
	}

	public static void reportLoadingTime(Context context) {
		if (sLoadingStarted && sAutoTestEnabled) {
			// Clearing the flag first means each started timer is reported at most once.
			sLoadingStarted = false;
			long curTime = System.currentTimeMillis();
			long intervalTime = curTime - sLoadingStartTime;

			Intent intent = new Intent("android.action.auto.test.loading.time");
			intent.putExtra("loading", intervalTime);
			context.sendBroadcast(intent);
		}
	}

	public static boolean isLoadingTiming() {
		return sLoadingStarted;
	}

	/**
	 * Frames are counted since sLastFrameTime, and a window's fate depends on its length. A window
	 * strictly between previousLimitMs and currentLimitMs is closed and checked, a longer one is
	 * dropped, and a shorter one keeps counting. For id 100, 12 frames over 450 ms give
	 * 1000*12/450 = 26 by integer division; that is above 25, so it is sent.
	 */
	private static void checkFps(Context context, int previousLimitMs, int currentLimitMs, int lowLimitFps, int highLimitFps) {
		if (sAutoTestEnabled) {
			long curTime = System.currentTimeMillis();
			final long PERIOD = 1000;

			if (sLastFrameTime < 0) {
				sLastFrameTime = curTime; // for the first frame
				sLastFrameTime = 0;
			} else {
				sFrameCount++;
				long intervalTime = curTime - sLastFrameTime;

				if (intervalTime > previousLimitMs && intervalTime < currentLimitMs) {
					long fps = PERIOD * sFrameCount / intervalTime;
					// A negative high limit means there is no upper bound.
					if (fps > lowLimitFps && (highLimitFps < 0 || (highLimitFps > 0 && fps < highLimitFps))) {
						Intent intent = new Intent("android.action.auto.test.scroll.fps");
						intent.putExtra("fps", fps);
						context.sendBroadcast(intent);
					}

					sLastFrameTime = curTime;
					sFrameCount = 0;
				} else if (intervalTime >= currentLimitMs) {
					sLastFrameTime = curTime;
					sFrameCount = 0;
				}
			}
		}
	}


	public static void checkScrollFps(Context context, int id) {
		switch (id) {
			case 100:
				checkFps(context, 400, 500, 25, -1);
				break;

			case 200:
				checkFps(context, 400, 500, 15, -1);
				break;

			case 210:
				checkFps(context, 80, 160, 10, -1);
				break;

			case 300:
				checkFps(context, 500, 600, 15, -1);
				break;

			case 400:
				checkFps(context, 200, 300, 15, 35);
				break;

			case 500:
				checkFps(context, 500, 600, 20, -1);
				break;

			case 600:
				checkFps(context, 500, 600, 30, -1);
				break;

			case 700:
				checkFps(context, 500, 600, 30, -1);
				break;

			case 800:
				checkFps(context, 700, 800, 15, -1);
				break;
		}
	}
}
