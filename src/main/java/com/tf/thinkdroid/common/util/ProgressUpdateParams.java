/*
 * Progress values and texts for the titled dialog's update messages.
 */
package com.tf.thinkdroid.common.util;

public final class ProgressUpdateParams extends DialogParams {

	public String progressMessage;
	public int progress;
	public int max;
	public String progressText;

}
