/*
 * Holds a rectangle as its minimum and maximum x and y corners; clone copies the four floats into
 * a new box.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A bounding box by its corners.
 */
class GfxBBox implements Cloneable {
	float xMin, yMin, xMax, yMax;

	GfxBBox(float xMin, float yMin, float xMax, float yMax) {
		this.xMin = xMin;
		this.yMin = yMin;
		this.xMax = xMax;
		this.yMax = yMax;
	}

	public Object clone() {
		return new GfxBBox(xMin, yMin, xMax, yMax);
	}
}
