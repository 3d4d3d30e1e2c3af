package com.tf.drawing.util;

import com.tf.drawing.IShape;

/**
 * Native transform helpers for rotated and flipped shapes.
 */
public class TransformUtil extends zenrefen.jni.ZenrefenStub {
	protected TransformUtil() {} // cannot be instantiated.
	/**
	 * The two doubles are passed to the native code along with the shape.
	 */
	public static native java.awt.geom.AffineTransform getFlippedRotateTransform(IShape p0, double p1, double p2);
	/**
	 * Tells whether the angle needs rotated bounds.
	 */
	public static native boolean needBoundsRotation(double p0);
	/**
	 * Changes the passed rectangle in place.
	 */
	public static native void rotateBounds(java.awt.Rectangle p0);
}
