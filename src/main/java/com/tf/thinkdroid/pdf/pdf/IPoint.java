/*
 * Holds a mutable pair of integer x and y coordinates.
 */
package com.tf.thinkdroid.pdf.pdf;

class IPoint {
	int x, y;
	IPoint(int x1, int y1) {
		x = x1;
		y = y1;
	}
}
