/*
 * Adds values for two progress bars; MessageHandler reads them for updates when arg1 is not 11.
 */
package com.tf.thinkdroid.common.util;

public final class ProgressDialogParams extends DialogParams {

	public boolean showPrimaryProgress;
	public int progress;
	public int max;
	public String primaryText;

	public boolean showSecondaryProgress;
	public int secondaryProgress;
	public int secondaryMax;
	public String secondaryText;

}
