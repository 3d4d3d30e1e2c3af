package com.tf.thinkdroid.calc.view.tab;

/**
 * Listener for tab state changes.
 */
public interface OnTabChangeListener {

	/**
	 * selected says whether the tab at tabIndex became selected or deselected.
	 */
	public void onStateChanged(boolean selected, int tabIndex);
}
