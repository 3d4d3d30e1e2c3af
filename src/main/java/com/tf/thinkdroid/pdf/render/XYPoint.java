/*
 * Holds a mutable integer x, y point, which can be copied from another point.
 */
package com.tf.thinkdroid.pdf.render;

public class XYPoint {

	public int x, y;

	public XYPoint() {
	}

	public XYPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public XYPoint(XYPoint pt) {
		this.x = pt.x;
		this.y = pt.y;
	}
}
