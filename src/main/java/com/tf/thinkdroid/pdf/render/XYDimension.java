/*
 * Holds a mutable integer width and height, with a check that compares them against a given pair.
 */
package com.tf.thinkdroid.pdf.render;

public class XYDimension {

	public int width, height;

	public XYDimension() {
	}

	public XYDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public boolean equals(int width, int height) {
		return this.width == width && this.height == height;
	}
}
