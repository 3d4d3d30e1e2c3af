/*
 * Java handle for a native styled-text object: obtain creates one from a NativePaint and a clip
 * width, and the release overloads accept it or a MultiStyledTextList.
 */
package com.tf.thinkdroid.calc.view.util;

import com.tf.thinkdroid.renderer.NativePaint;

import zenrefen.jni.ZenrefenStub;

public class MultiStyledText extends ZenrefenStub {
	
	/**
	 * Do not create instances of ZenrefenStub classes.
	 */
	protected MultiStyledText() {}

	public static native void release(MultiStyledText stText);
	public static native MultiStyledText obtain(NativePaint paint, float clipWidth);
	public static native void release(MultiStyledTextList stTexts);
}
