package com.tf.thinkdroid.common.widget;

import android.os.Handler;

/**
 * An interface for a host that provides an action bar controller.
 */
public interface ActionBarHost {

	/**
	 * @return An action bar manager for actions.
	 */
	public ActionBarController getActionbarManager();
	
	/**
	 * @return Returns true if this is UI thread; Otherwise returns false.
	 */
	public boolean isUiThread();
	
	/**
	 * @return The main handler.
	 */
	public Handler getHandler();
}
