package com.tf.thinkdroid.calc.view.util;

import com.tf.thinkdroid.renderer.NativePaint;

import zenrefen.jni.ZenrefenStub;

/**
 * Native text measurer that is set up with a paint before measuring.
 */
public class SafeTextMeasurer extends ZenrefenStub {

	/**
	 * Do not create instances of ZenrefenStub classes.
	 */
	protected SafeTextMeasurer() {}

	public native float measureText(String text);

	/**
	 * Must be called with a paint before measureText, so that measurements use that paint.
	 */
	public native void prepare(NativePaint paint);
}
