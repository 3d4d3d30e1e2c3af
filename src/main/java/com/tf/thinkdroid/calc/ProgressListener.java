/*
 * Declares a single no-argument callback, onProgress, for progress notifications.
 */
package com.tf.thinkdroid.calc;

public interface ProgressListener {

	void onProgress();
}
