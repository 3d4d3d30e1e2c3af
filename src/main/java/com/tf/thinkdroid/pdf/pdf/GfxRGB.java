package com.tf.thinkdroid.pdf.pdf;

/**
 * An RGB colour with fixed-point components (GfxColor.comp1 is 1.0).
 */
class GfxRGB {
	int r, g, b;

	GfxRGB(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
