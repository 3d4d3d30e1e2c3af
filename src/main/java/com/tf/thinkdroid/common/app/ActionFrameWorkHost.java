package com.tf.thinkdroid.common.app;

/**
 * The activity that its {@link ViewAction}s report to.
 */
public interface ActionFrameWorkHost {

	/**
	 * Called after an action ran: the code is the action id, the message the action type.
	 */
	public void actionPerformed(ResultInfo result);

	/**
	 * Called when the host switches between its modes (viewing and editing).
	 */
	public void onModeChanged(boolean changed);
}
