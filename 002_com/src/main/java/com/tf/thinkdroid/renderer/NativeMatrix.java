package com.tf.thinkdroid.renderer;

import zenrefen.jni.ZenrefenStub;

/**
 * Stub for a native transform matrix; ScaleToFit_ values are int codes, not an enum.
 */
public class NativeMatrix extends ZenrefenStub {

	public static final int ScaleToFit_FILL = 0;
	
	public static final int ScaleToFit_START = 1;
	
	public static final int ScaleToFit_CENTER = 2;
	
	public static final int ScaleToFit_END = 3;
	
	public static native NativeMatrix create$();
	
	protected NativeMatrix() {

	}
	
	public native void setRotate(float degrees, float px, float py);

	public native void postRotate(float degrees, float px, float py);

	/**
	 * Reads point pairs from src and writes the mapped points into dst.
	 */
	public native void mapPoints(float[] src, float[] dst);
}
