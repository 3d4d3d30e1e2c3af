/*
 * Static unit conversions between points, EMU, twips and 96-dpi pixels.
 */
package com.tf.drawing.util;

public class MetricUtil extends zenrefen.jni.ZenrefenStub {
	protected MetricUtil() {} // cannot be instantiated.
	public static float dpi72ToDpi96(float value) { return 96.0f * value / 72; }
	public static final float emuToPoint(long emu) { return emu / 12700f; }
	public static final int emuToTwip(long emu) { return (int) (emuToPoint(emu) * 20);}
	/**
	 * For example 1440 twips gives 1440 / 20 = 72 points, and 72 * 4/3 = 96 pixels.
	 */
	public static final int twipToPixel(int twips) { return Math.round(twips / 20f * 4/3); }
}
