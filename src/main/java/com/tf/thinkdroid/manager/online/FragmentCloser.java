package com.tf.thinkdroid.manager.online;

/**
 * Told when a background online step has ended, so that the screen waiting on it can close or
 * carry on.
 */
public interface FragmentCloser {

	void close(boolean success);
}
