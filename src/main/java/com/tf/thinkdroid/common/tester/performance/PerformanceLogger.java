package com.tf.thinkdroid.common.tester.performance;

/**
 * Where a PerformanceMonitor writes its records.
 */
abstract class PerformanceLogger {

	abstract void log(String message);
}
