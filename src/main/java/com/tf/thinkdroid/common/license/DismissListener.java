package com.tf.thinkdroid.common.license;

/**
 * Gets the answer of a {@link LicenseChecker}.
 */
public interface DismissListener {

	/** The licence is valid (true) or not (false). */
	public void onLicenseChecked(boolean isValid);

	/** The check failed with the given error code. */
	public void onLicenseError(int errCode);
}
