/*
 * Times document import through the shared PerformanceMonitor: onBeforeImport starts the
 * stopwatch, each later callback logs a lap, and the run finishes on an import error or once all
 * three load milestones have arrived. Every handler still passes the event on to
 * DocumentEventListener.
 */
package com.tf.thinkdroid.common.tester.performance;

import android.content.Context;

import com.tf.base.DebugFlags;
import com.tf.common.api.Countable;
import com.tf.thinkdroid.common.app.DocumentEventListener;

public final class PerformanceImportListener extends DocumentEventListener {

	PerformanceMonitor timer = null;

	/**
	 * Milestone bits: 0b001 first shown, 0b010 model loaded, 0b100 editable; e.g. 0b001 then 0b011
	 * then 0b111 ends the run, whatever order they arrive in.
	 */
	private byte shownFlags = 0;

	public PerformanceImportListener(Context context) {
		super(context);
		timer = PerformanceMonitor.getInstance();
	}

	@Override
	public final void onBeforeImport(Countable doc) {
		PerformanceMonitor monitor = timer;
		if (DebugFlags.isEnabled()) {
			synchronized (monitor.lock) {
				// A run left open is reset first, so the new start time is not mixed with its
				// laps.
				if (PerformanceMonitor.instance.running) {
					PerformanceMonitor.instance.reset();
				}
				StopWatch stopWatch = monitor.stopWatch;
				stopWatch.startTime = System.currentTimeMillis();
				if (stopWatch.pausedAt != -1L) {
					// A recorded pause offset is taken off the start time, so e.g. pausedAt 200
					// makes every later lap read 200 ms longer.
					stopWatch.startTime -= stopWatch.pausedAt;
					stopWatch.pausedAt = -1L;
				}
				monitor.running = true;
				monitor.logger.log("[START] " + "onBeforeImport");
			}
		}
		super.onBeforeImport(doc);
	}

	@Override
	public final void onImportError(Countable doc, String path, int errorType, Throwable ex) {
		timer.recordLap("ImportError");
		timer.finish();
		super.onImportError(doc, path, errorType, ex);
	}

	@Override
	public final void onFirstShown(Countable loadDoc) {
		timer.recordLap("onFirstShown");
		int mask = 0b001;
		shownFlags |= mask;
		if (shownFlags == 0b111) {
			timer.finish();
		}
		super.onFirstShown(loadDoc);
	}

	@Override
	public final void onModelLoadCompleted(Countable doc) {
		timer.recordLap("onModelLoadCompleted");
		int mask = 0b010;
		shownFlags |= mask;
		if (shownFlags == 0b111) {
			timer.finish();
		}
		super.onModelLoadCompleted(doc);
	}

	@Override
	public final void onEditable(Countable doc) {
		timer.recordLap("onEditable");
		int mask = 0b100;
		shownFlags |= mask;
		if (shownFlags == 0b111) {
			timer.finish();
		}
		super.onEditable(doc);
	}
}
