package com.tf.drawing.util;

import com.tf.drawing.IShape;

/**
 * Checks of what a shape type supports, answered by {@link ShapeUtil}. The protected constructor stops direct
 * instantiation.
 */
public class ShapeTypeUtils extends zenrefen.jni.ZenrefenStub {
	protected ShapeTypeUtils() {} // cannot be instantiated.
	/**
	 * Applies several style values to the shape in a single call.
	 */
	public static void adjustShapeStyle(IShape p0, java.lang.String p1, float p2, boolean p3, java.lang.String p4, java.lang.String p5, int p6) {
		ShapeUtil.applyDefaultStyle(p0, p1, p2, p3, p4, p5, p6);
	}
	public static boolean canHaveArrow(IShape p0) {
		return ShapeUtil.canArrow(p0);
	}
	public static boolean canHaveFill(IShape p0) {
		return ShapeUtil.canFill(p0);
	}
	public static boolean canHaveStroke(IShape p0) {
		return ShapeUtil.canStroke(p0);
	}
	public static boolean canHaveText(IShape p0) {
		return ShapeUtil.isTextCapable(p0.getShapeType());
	}
	/**
	 * Takes a shape type code rather than a shape.
	 */
	public static boolean isPictureShape(int p0) {
		return ShapeUtil.isPictureType(p0);
	}
}
