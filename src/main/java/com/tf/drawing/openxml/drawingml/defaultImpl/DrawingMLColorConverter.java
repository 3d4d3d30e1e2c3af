package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.color.operations.ColorSink;

/**
 * Converts DrawingML colors between the linear scRGB and the gamma-coded sRGB spaces.
 */
public final class DrawingMLColorConverter {

	private DrawingMLColorConverter() {
	}

	/** The sRGB color of a linear scRGB color (alpha kept). */
	public static ColorSink toSRgb(ColorSink linear) {
		return new ColorSink(gamma(linear.red), gamma(linear.green), gamma(linear.blue), linear.alpha);
	}

	private static float gamma(float c) {
		if (c <= 0f) return 0f;
		if (c >= 1f) return 1f;
		return c <= 0.0031308f ? c * 12.92f : (float) (1.055 * Math.pow(c, 1 / 2.4) - 0.055);
	}
}
