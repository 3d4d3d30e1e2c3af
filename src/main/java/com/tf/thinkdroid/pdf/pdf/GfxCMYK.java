package com.tf.thinkdroid.pdf.pdf;

/**
 * A CMYK colour with fixed-point components (GfxColor.comp1 is 1.0).
 */
class GfxCMYK {
	int c, m, y, k;

	GfxCMYK(int c, int m, int y, int k) {
		this.c = c;
		this.m = m;
		this.y = y;
		this.k = k;
	}
}
