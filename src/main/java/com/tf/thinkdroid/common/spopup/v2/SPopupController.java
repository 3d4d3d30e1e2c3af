/*
 * Controller contract exposing only a boolean availability check.
 */
package com.tf.thinkdroid.common.spopup.v2;

public interface SPopupController {
	public boolean isAvailable();
}
