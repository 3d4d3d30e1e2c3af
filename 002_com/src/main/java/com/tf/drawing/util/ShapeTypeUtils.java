package com.tf.drawing.util;

import com.tf.drawing.IShape;

/**
 * Native checks of what a shape type supports. The protected constructor stops direct
 * instantiation.
 */
public class ShapeTypeUtils extends zenrefen.jni.ZenrefenStub {
	protected ShapeTypeUtils() {} // cannot be instantiated.
	/**
	 * Applies several style values to the shape in a single call.
	 */
	public static native void adjustShapeStyle(IShape p0, java.lang.String p1, float p2, boolean p3, java.lang.String p4, java.lang.String p5, int p6);
	public static native boolean canHaveArrow(IShape p0);
	public static native boolean canHaveFill(IShape p0);
	public static native boolean canHaveStroke(IShape p0);
	public static native boolean canHaveText(IShape p0);
	/**
	 * Takes a shape type code rather than a shape.
	 */
	public static native boolean isPictureShape(int p0);
}
