package com.tf.thinkdroid.common.spopup;

/**
 * Told when the sliding drawer that holds the popup content opens or closes.
 */
public interface ISlidingDrawerListener {
	void open();

	void close();
}
