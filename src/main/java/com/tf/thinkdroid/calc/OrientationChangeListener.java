package com.tf.thinkdroid.calc;

/**
 * Told by the spreadsheet screen when the device orientation changes, with the new
 * orientation (Configuration.ORIENTATION_*).
 */
public interface OrientationChangeListener {

	void onOrientationChanged(int orientation);
}
