package com.tf.thinkdroid.common.util;

import com.tf.common.awt.TFToolkit;

/**
 * this class is for native initialize
 */
public class AndroidTfToolkit extends TFToolkit {

	protected AndroidTfToolkit() {
	}
	
	/**
	 * Created natively and installed as the toolkit by DependencyInjector.
	 */
	public native static AndroidTfToolkit create$();
}
