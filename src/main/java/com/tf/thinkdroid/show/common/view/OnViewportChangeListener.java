package com.tf.thinkdroid.show.common.view;

/**
 * Interface for listeners to be notified of viewport changes.
 */
public interface OnViewportChangeListener {
	/**
	 * Notify the listener of a viewport move.
	 * 
	 * @param proportionH
	 *        the horizontal position.
	 * @param proportionV
	 *        the vertical position.
	 */
	void onPositionChanged(int proportionH, int proportionV);
}
