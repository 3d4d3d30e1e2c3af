package com.tf.drawing.util;

/**
 * Unit conversions. 1 point is 12700 EMU or 20 twips, and 72 points make 96 pixels.
 */
public class MetricUtil extends zenrefen.jni.ZenrefenStub {
	protected MetricUtil() {} // cannot be instantiated.
	/**
	 * Scales 72-dpi values to 96 dpi. For example, 72 becomes 96 and 9 becomes 12.
	 */
	public static float dpi72ToDpi96(float p0) { return 96.0f * p0 / 72; }
	/**
	 * For example, 127000 EMU / 12700 = 10 points.
	 */
	public static final float emuToPoint(long p0) { return p0 / 12700f; }
	/**
	 * The int cast truncates toward zero. For example, 127000 EMU = 10 pt = 200 twips.
	 */
	public static final int emuToTwip(long p0) { return (int) (emuToPoint(p0) * 20);}
	/**
	 * Twips / 20 gives points, and * 4/3 gives 96-dpi pixels, rounded. For example, 300 twips = 15
	 * pt = 20 px.
	 */
	public static final int twipToPixel(int p0) { return Math.round(p0 / 20f * 4/3); }
}
