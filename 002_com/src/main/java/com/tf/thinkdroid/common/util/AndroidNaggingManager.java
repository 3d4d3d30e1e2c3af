package com.tf.thinkdroid.common.util;

import com.tf.common.manager.NaggingManagerAbstract;

public class AndroidNaggingManager extends NaggingManagerAbstract {
	protected AndroidNaggingManager() {
	}
	
	/**
	 * Instance is created natively rather than through the constructor.
	 */
	public native static AndroidNaggingManager create$();
}
