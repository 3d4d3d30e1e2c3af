package com.tf.thinkdroid.common.license;

/**
 * The licence check of a product, given by its application (TFApplication.createLicense).
 */
public interface LicenseChecker {

	/**
	 * Checks the licence; the answer goes to the listener.
	 */
	public void checkLicense(DismissListener listener);
}
