/*
 * Holds a mutable two-float vector, and the no-argument constructor gives the origin.
 */
package com.lordedor.pansy3d.engine.common;

public class Vector2Df {
	public float x;
	public float y;

	public Vector2Df() {
		x = 0;
		y = 0;
	}

	public Vector2Df(float cx, float cy) {
		x = cx;
		y = cy;
	}
}
