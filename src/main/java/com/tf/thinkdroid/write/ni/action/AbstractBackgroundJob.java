package com.tf.thinkdroid.write.ni.action;

/**
 * A job of the word processor that runs off the UI thread (WriteAsyncTaskUtils runs it); the
 * work is in execute.
 */
public abstract class AbstractBackgroundJob implements Runnable {

	protected abstract void execute();

	@Override
	public final void run() {
		execute();
	}
}
