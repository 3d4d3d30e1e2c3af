package com.tf.thinkdroid.common.tester.performance;

import com.tf.base.DebugFlags;

/**
 * This is a debug utility class. This class measures the elapsed time between a start and
 * finish() and logs each lap recorded in between.
 */
public final class PerformanceMonitor {

	static PerformanceMonitor instance = null;

	StopWatch stopWatch = null;

	PerformanceLogger logger = null;

	Object lock = new Object();

	boolean running = false;

	/**
	 * This is singleton class.
	 * 
	 * @return instance
	 */
	public static PerformanceMonitor getInstance() {
		if (instance == null) {
			synchronized (PerformanceMonitor.class) {
				if (instance == null) {
					instance = new PerformanceMonitor();
				}
			}
		}
		// Each request for the monitor stops any run that is still in progress.
		if (instance.running) {
            instance.reset();
        }
		return instance;
	}

	/**
	 * Instance creator.
	 */
	private PerformanceMonitor() {
		stopWatch = new StopWatch(this);
		logger = new TaggedPerformanceLogger(this, "TFPerformanceTest");
	}

	/**
	 * Stop the stopwatch.
	 */
	public final void reset() {
		// The running check sits outside the lock, so a call racing with a start may see a stale
		// value and skip the reset.
		if (running) {
    		synchronized (lock) {
    			stopWatch.reset();
    			running = false;
    		}
		}
	}

	/**
	 * Stops the stopwatch and logs the exit marker.
	 */
	public final void finish() {
		if (running) {
    		synchronized (lock) {
    			stopWatch.reset();
    			logger.log("[EXIT]");
    			running = false;
    		}
		}
	}

	/**
	 * Records and logs the time elapsed since the start.
	 */
	public final void recordLap(String message) {
		if (DebugFlags.isEnabled() && running) {
    		synchronized (lock) {
    			// A lap is measured from the start, not from the previous lap, so lap values only
    			// grow within one run.
    			long lap = System.currentTimeMillis() - stopWatch.startTime;
    			stopWatch.laps.add(Long.valueOf(lap));
    			logger.log("[Time elapsed]" + message + ":" + lap + "ms");
    		}
		}
	}
}
