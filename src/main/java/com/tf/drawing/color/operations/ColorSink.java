package com.tf.drawing.color.operations;

import java.awt.Color;

/**
 * A color being worked on by color operations: red, green, blue and alpha from 0 to 1.
 */
public class ColorSink {

	public float red;
	public float green;
	public float blue;
	public float alpha;

	/** Opaque black. */
	public ColorSink() {
		this(0, 0, 0, 1);
	}

	public ColorSink(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public ColorSink(Color color) {
		this(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
	}

	/** The components as {red, green, blue, alpha}. */
	public final float[] getColor() {
		return new float[] {red, green, blue, alpha};
	}

	/** Takes the components {red, green, blue, alpha}. */
	public final void setColor(float[] rgba) {
		red = rgba[0];
		green = rgba[1];
		blue = rgba[2];
		alpha = rgba[3];
	}

	private static int toByte(float v) {
		return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
	}

	/** The color, each component clamped to 0..1. */
	public final Color toColor() {
		return new Color(toByte(red), toByte(green), toByte(blue), toByte(alpha));
	}

	/** The color as an MSO color value: red in the low byte, then green and blue (0x00BBGGRR). */
	public final int toRgb() {
		return toByte(red) | (toByte(green) << 8) | (toByte(blue) << 16);
	}
}
