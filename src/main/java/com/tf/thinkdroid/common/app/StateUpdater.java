package com.tf.thinkdroid.common.app;

/**
 * Brings the state of the action bar up to date after an action ran.
 */
public interface StateUpdater {

	/**
	 * For a result that carries a message (the action type).
	 * 
	 * @return true when the action bar has to be dismissed
	 */
	public boolean updateForMessage(ResultInfo result);

	/**
	 * For a result without a message.
	 * 
	 * @return true when the action bar has to be dismissed
	 */
	public boolean updateForAction(ResultInfo result);
}
