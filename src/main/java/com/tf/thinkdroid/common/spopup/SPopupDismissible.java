/*
 * Single-method contract for anything that can be told to dismiss itself.
 */
package com.tf.thinkdroid.common.spopup;

public interface SPopupDismissible {
	void dismiss();
}
