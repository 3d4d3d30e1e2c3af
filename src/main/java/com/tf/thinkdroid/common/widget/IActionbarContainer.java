package com.tf.thinkdroid.common.widget;

/**
 * A screen part (a framework activity, or a dialog owned by one) that LayoutUtil gives a root
 * view and an action bar manager.
 */
public interface IActionbarContainer {
	/** The activity or dialog whose window holds the action bar. */
	Object getActionbarContainer();

	IActionbarManager getActionbarManager();

	void setActionbarManager(IActionbarManager actionbarManager);
}
