/*
 * Mutable pair of float coordinates held in package-visible fields.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// FPoint
//------------------------------------------------------------------------

class FPoint {
	float x, y;

	FPoint(float xA, float yA) {
		x = xA;
		y = yA;
	}
}
