/*
 * Mutable stroke settings; defaults give width 1, butt caps, miter joins, no dashes.
 */
package com.tf.thinkdroid.show.text;

public final class StrokeStyle{
	public float width = 1.0f;
	public StrokeCap cap = StrokeCap.BUTT;
	public StrokeJoin join = StrokeJoin.MITER;
	public float miterLimit = 1.0f;
	public float[] dashArray = null;
	public float dashPhase = 0.f;
}
