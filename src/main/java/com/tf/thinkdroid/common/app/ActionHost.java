package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.common.spopup.SPopupActionHandler;

/**
 * An activity whose popup items run their actions through an action performer.
 */
public interface ActionHost {

	/**
	 * @return the performer that runs popup actions, or null when there is none
	 */
	public SPopupActionHandler getActionPerformer();
}
