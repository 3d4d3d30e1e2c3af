package com.tf.thinkdroid.manager.online;

/**
 * Told when the online services change (one is added, removed or signed in or out).
 */
public interface OnlineChangeListener {

	void onChange();
}
