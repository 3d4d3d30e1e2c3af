package com.tf.ni;

/**
 * The scroll state of a document view: the visible part's size and position as ratios (0 to 1)
 * of the whole layout, vertically and horizontally.
 */
public class ScrollInfo {

	public float vSizeRatio = 1.0f;
	public float vPosRatio;
	public float hSizeRatio = 1.0f;
	public float hPosRatio;
}
