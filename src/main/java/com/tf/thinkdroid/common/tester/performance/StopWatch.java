/*
 * Holds the start time, pause offset and lap list that PerformanceMonitor reads and writes
 * directly under its lock; -1 marks an unset time.
 */
package com.tf.thinkdroid.common.tester.performance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class StopWatch {
	final PerformanceMonitor owner;
	List laps = null;

	long startTime = -1L;
	long pausedAt = -1L;

	StopWatch(PerformanceMonitor owner) {
		this.owner = owner;
		this.laps = new ArrayList();
		this.startTime = -1L;
		this.pausedAt = -1L;
	}

	public final void reset() {
		startTime = -1L;
		pausedAt = -1L;
		laps.clear();
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public final String toString() {
		String string = "[StopWatch]";
		int i = 1;
		for (Iterator iter = laps.iterator(); iter.hasNext();) {
			Object element = iter.next();
			// Builds e.g. "[StopWatch]Lap1:120,Lap2:340," with 1-based lap numbers and a trailing
			// comma.
			string = string + "Lap" + i++ + ":" + element + ",";
		}
		return string;
	}
}
