/*
 * Holds the VM's maximum heap and thresholds at 83% and 73% of it; with a 64 MB heap these are
 * about 53.1 MB and 46.7 MB.
 */
package com.tf.thinkdroid.common.util;

import java.util.ArrayList;

public class MemoryMonitor {

	protected static final Runtime runtime = Runtime.getRuntime();

	protected static final long maxMemory = runtime.maxMemory();

	private static final double highThreshold = maxMemory * 0.83;
	private static final double lowThreshold = maxMemory * 0.73;

	private static MemoryMonitor instance = new MemoryMonitor();

	private ArrayList entries = new ArrayList();

}
