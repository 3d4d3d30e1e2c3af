/*
 * Holds two memory thresholds derived from MemoryMonitor's maxMemory, plus static thread-local and
 * saved-scale state.
 */
package com.tf.thinkdroid.common.util;

public final class ScaleConstants extends MemoryMonitor {

	/**
	 * Computed once when the class initializes, from maxMemory's value at that time.
	 */
	protected static final double HIGH_SCALE = maxMemory * 0.95;  // 95%
	protected static final double LOW_SCALE = maxMemory * 0.9;    // 90%
	private static ThreadLocal threadData = new ThreadLocal();
	private static double savedScale = 0;
}
