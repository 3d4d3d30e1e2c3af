package com.tf.thinkdroid.common.util;

import com.tf.common.awt.TFToolkit;

/**
 * this class is for native initialize
 */
public class AndroidTfToolkit extends TFToolkit {

	protected AndroidTfToolkit() {
	}
	
	/**
	 * Creates the toolkit that DependencyInjector installs.
	 */
	public static AndroidTfToolkit create$() {
		return new AndroidTfToolkit();
	}
}
