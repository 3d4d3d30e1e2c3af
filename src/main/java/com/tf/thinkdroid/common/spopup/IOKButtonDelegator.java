package com.tf.thinkdroid.common.spopup;

/**
 * A popup content that does its work when the popup's OK button is pressed.
 */
public interface IOKButtonDelegator {
	void performDelegatedWork();
}
