/*
 * Static helpers that wait on, or wake one waiter of, a Thread object's monitor; an interrupt
 * during the wait is logged and the wait ends.
 */
package com.tf.thinkdroid.calc;

public final class ThreadSignals {
	public static void waitOn(Thread thread) {
		synchronized(thread) {
			try {
				thread.wait();
			} catch (InterruptedException ex) {
				com.tf.thinkdroid.calc.util.CalcLog.warn(ex.getMessage(), ex);
			}

		}
	}

	public static void notifyThread(Thread thread) {
		synchronized(thread) {
			try {
				thread.notify();
			} catch (Exception ex) {
				com.tf.thinkdroid.calc.util.CalcLog.warn(ex.getMessage(), ex);
			}

		}
	}
}
