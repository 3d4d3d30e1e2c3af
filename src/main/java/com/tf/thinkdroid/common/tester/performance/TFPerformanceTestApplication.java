/*
 * When DebugFlags is enabled, adds crash and activity-lifetime logging under the TFPerformanceTest
 * log tag on top of TFApplication startup. An uncaught-exception handler logs the failure and an
 * exit marker before passing the crash to the handler that was installed before it, and a
 * lifecycle callback measures how long a tagged activity lives from creation to destruction.
 * Nothing is installed when debug flags are off.
 */
package com.tf.thinkdroid.common.tester.performance;

import java.lang.Thread.UncaughtExceptionHandler;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.app.TFApplication;

public class TFPerformanceTestApplication extends TFApplication {

	private UncaughtExceptionHandler exceptionHandler = null;
	UncaughtExceptionHandler defaultExceptionHandler2 = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (DebugFlags.isEnabled()) {
			// Captured before replacing, so the wrapper can hand the crash on and the usual crash
			// handling still runs after the log lines.
			defaultExceptionHandler2 = Thread.getDefaultUncaughtExceptionHandler();
			exceptionHandler = new UncaughtExceptionHandler() {
				final TFPerformanceTestApplication application = TFPerformanceTestApplication.this;

				@Override
				public final void uncaughtException(Thread thread, Throwable ex) {
					Log.e("TFPerformanceTest", "[Exception]", ex);
					Log.e("TFPerformanceTest", "[EXIT] application is unexpectedly terminated.");
					application.defaultExceptionHandler2.uncaughtException(thread, ex);
				}
			};
			Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
			// registerActivityLifecycleCallbacks exists only from API 14, the first level above
			// HONEYCOMB_MR2 (13), so older devices skip activity timing.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
					final TFPerformanceTestApplication application = TFPerformanceTestApplication.this;
					// One flag and start time shared by all activities; each restored creation
					// overwrites them, and a fresh creation with no saved state leaves them
					// unchanged.
					private boolean tagged = false;
					private long startTime = 0L;

					/**
					 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityCreated(android.app.Activity, android.os.Bundle)
					 */
					@Override
					public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
						// Only an activity recreated from saved state whose bundle holds true
						// under the key TFPerformanceTest starts timing.
						if (savedInstanceState != null) {
							tagged = savedInstanceState.getBoolean("TFPerformanceTest");
							if (tagged) {
								String activityClazz = activity.getClass().getName();
								startTime = System.currentTimeMillis();
								Log.d("TFPerformanceTest", "[Created] " + activityClazz + " is created.");
							}
						}
					}

					/**
					 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(android.app.Activity)
					 */
					@Override
					public final void onActivityDestroyed(Activity activity) {
						if (tagged) {
							String activityClazz = activity.getClass().getName();
							// Milliseconds since the latest tagged creation, e.g. created at 1000
							// and destroyed at 4500 logs diff=3500.
							long time = (System.currentTimeMillis() - startTime);
							Log.d("TFPerformanceTest", "[Destroyed] " + activityClazz + " is destroyed. diff=" + time);
						}
					}

					/**
					 * This method does nothing.
					 * 
					 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(android.app.Activity)
					 */
					@Override
					public final void onActivityPaused(Activity activity) {
					}

					/**
					 * This method does nothing.
					 * 
					 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
					 */
					@Override
					public final void onActivityResumed(Activity activity) {
					}

					/**
					 * This method does nothing.
					 * 
					 * @see android.app.Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(android.app.Activity, android.os.Bundle)
					 */
					@Override
					public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}

					/**
					 * This method does nothing.
					 * 
					 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStarted(android.app.Activity)
					 */
					@Override
					public final void onActivityStarted(Activity activity) {
					}

					/**
					 * This method does nothing.
					 * 
					 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
					 */
					@Override
					public final void onActivityStopped(Activity activity) {
					}
				});
			}
			// Logged last, after both handlers are in place, marking the start of a monitored
			// session.
			Log.d("TFPerformanceTest", "[ENTER] application is initialized.");
		}
	}
}
