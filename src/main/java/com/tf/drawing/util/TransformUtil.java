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
	public static java.awt.geom.AffineTransform getFlippedRotateTransform(IShape shape, double centerX, double centerY) {
		// Turns the shape's rotation (clockwise degrees) about the centre (centerX, centerY), after
		// mirroring it there for its flips.
		java.awt.geom.AffineTransform t = java.awt.geom.AffineTransform.getRotateInstance(Math.toRadians(shape.getRotation()), centerX, centerY);
		t.translate(centerX, centerY);
		t.scale(shape.isFlipH() ? -1 : 1, shape.isFlipV() ? -1 : 1);
		t.translate(-centerX, -centerY);
		return t;
	}
	/**
	 * Tells whether the angle needs rotated bounds.
	 */
	public static boolean needBoundsRotation(double angle) {
		// Between 45 and 135 degrees, or 225 and 315, the shape stands across its bounds.
		double a = ((angle % 180) + 180) % 180;
		return a >= 45 && a < 135;
	}
	/**
	 * Changes the passed rectangle in place.
	 */
	public static void rotateBounds(java.awt.Rectangle rect) {
		// Swaps width and height about the same centre.
		int cx = rect.x + rect.width / 2;
		int cy = rect.y + rect.height / 2;
		rect.setBounds(cx - rect.height / 2, cy - rect.width / 2, rect.height, rect.width);
	}
}
