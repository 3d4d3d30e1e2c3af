package com.tf.thinkdroid.common.util;

import com.tf.common.manager.NaggingManagerAbstract;

public class AndroidNaggingManager extends NaggingManagerAbstract {
	protected AndroidNaggingManager() {
	}
	
	/**
	 * Creates the nagging manager that DependencyInjector installs.
	 */
	public static AndroidNaggingManager create$() {
		return new AndroidNaggingManager();
	}
}
