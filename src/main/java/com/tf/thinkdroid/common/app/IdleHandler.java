package com.tf.thinkdroid.common.app;

import android.content.Context;

/**
 * To manage the application idle event.
 * For example, called when idle event happens, something like clearing data form fields and reset a TFjsk engine.
 * 
 */
public interface IdleHandler extends ActionTimeoutListener {

	/**
	 * The action for idle alarming.
	 * </p>
	 * Yours must invoke this alarm as creating the stop state.
	 */
	public static final String ACTION_IDLE_TIMER = "com.tf.thinkdroid.idle";

	/**
	 * Getter for the idle timeout value.
	 * </p>
	 * The timeout value is specified by milliseconds.
	 */
	public int getIdleTimeout();

	/**
	 * This callback will be called when idle timer expires.
	 * </p>
	 * Implements something like clearing data form fields and reset a TFjsk engine.
	 */
	public void onTimeout(Context context);
}
