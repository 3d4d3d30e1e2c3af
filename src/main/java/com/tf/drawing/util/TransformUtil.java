package com.tf.drawing.util;

import com.tf.drawing.IShape;

/**
 * Transform helpers for rotated and flipped shapes.
 */
public class TransformUtil extends zenrefen.jni.ZenrefenStub {
	protected TransformUtil() {} // cannot be instantiated.
	/**
	 * The two doubles are the centre the shape turns about.
	 */
	public static java.awt.geom.AffineTransform getFlippedRotateTransform(IShape p0, double p1, double p2) {
		// Turns the shape's rotation (clockwise degrees) about the centre (p1, p2), after
		// mirroring it there for its flips.
		java.awt.geom.AffineTransform t = java.awt.geom.AffineTransform.getRotateInstance(Math.toRadians(p0.getRotation()), p1, p2);
		t.translate(p1, p2);
		t.scale(p0.isFlipH() ? -1 : 1, p0.isFlipV() ? -1 : 1);
		t.translate(-p1, -p2);
		return t;
	}
	/**
	 * Tells whether the angle needs rotated bounds.
	 */
	public static boolean needBoundsRotation(double p0) {
		// Between 45 and 135 degrees, or 225 and 315, the shape stands across its bounds.
		double a = ((p0 % 180) + 180) % 180;
		return a >= 45 && a < 135;
	}
	/**
	 * Changes the passed rectangle in place.
	 */
	public static void rotateBounds(java.awt.Rectangle p0) {
		// Swaps width and height about the same centre.
		int cx = p0.x + p0.width / 2;
		int cy = p0.y + p0.height / 2;
		p0.setBounds(cx - p0.height / 2, cy - p0.width / 2, p0.height, p0.width);
	}
}
