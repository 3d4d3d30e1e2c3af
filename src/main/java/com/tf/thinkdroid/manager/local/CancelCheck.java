package com.tf.thinkdroid.manager.local;

/**
 * Lets a long query stop when the task that runs it was cancelled.
 */
interface CancelCheck {
	public boolean isCancelled();
}
