package com.tf.thinkdroid.common.sensor;

import android.app.ActionBar;

/**
 * Told by a ServiceHandler when a device service is turned on or off.
 */
public interface ServiceChangeListener {

	/**
	 * Returns true when the change was handled.
	 */
	boolean onServiceChanged(ActionBar actionBar, int serviceType, boolean enabled);

	void onToggled();
}
