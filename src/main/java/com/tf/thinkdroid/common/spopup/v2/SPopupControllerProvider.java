/*
 * Supplies an SPopupController instance through getSPopupManagerV2 to callers.
 */
package com.tf.thinkdroid.common.spopup.v2;

public interface SPopupControllerProvider {
	public SPopupController getSPopupManagerV2();
}
