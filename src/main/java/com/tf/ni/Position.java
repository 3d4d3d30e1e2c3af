package com.tf.ni;

/**
 * A point in view pixels (a scroll position or a point of the document) that the native engine
 * reads or fills in.
 */
public class Position implements com.tf.thinkdroid.ni.Position {

	public float x;
	public float y;

	public Position() {
	}

	public Position(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
