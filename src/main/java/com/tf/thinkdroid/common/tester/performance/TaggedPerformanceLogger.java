package com.tf.thinkdroid.common.tester.performance;

import android.util.Log;

/**
 * Writes the records of a monitor to the Android log under one tag.
 */
final class TaggedPerformanceLogger extends PerformanceLogger {

	final PerformanceMonitor owner;

	private final String tag;

	TaggedPerformanceLogger(PerformanceMonitor owner, String tag) {
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	final void log(String message) {
		Log.d(tag, message);
	}
}
