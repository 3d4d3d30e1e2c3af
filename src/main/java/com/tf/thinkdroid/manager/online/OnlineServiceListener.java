package com.tf.thinkdroid.manager.online;

/**
 * Told by the service handler when its services are updated.
 */
public interface OnlineServiceListener {

	void onUpdate();
}
