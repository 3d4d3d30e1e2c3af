package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * Brings an editor's action bar and popup items up to date after one of its actions ran.
 */
public interface IActionStateUpdater {

	/**
	 * After the action of the event's id ran.
	 *
	 * @return true when the items changed
	 */
	boolean updateActionState(IActionbarManager manager, ActionStateEvent event);

	/**
	 * After an action reported its type (font size, alignment...) and the new value.
	 *
	 * @return true when the items changed
	 */
	boolean updateActionTypeState(IActionbarManager manager, ActionStateEvent event);
}
