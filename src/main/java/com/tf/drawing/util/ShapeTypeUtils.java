/*
 * Forwards each shape-type question and the style adjustment to a matching ShapeUtil method,
 * adding nothing of its own.
 */
package com.tf.drawing.util;

import com.tf.drawing.IShape;

/**
 * Checks of what a shape type supports, answered by {@link ShapeUtil}. The protected constructor stops direct
 * instantiation.
 */
public class ShapeTypeUtils extends zenrefen.jni.ZenrefenStub {
	protected ShapeTypeUtils() {} // cannot be instantiated.
	public static void adjustShapeStyle(IShape shape, java.lang.String lineColor, float lineWidth, boolean hasGradient, java.lang.String gradientColor, java.lang.String fillColor, int shadowIndex) {
		ShapeUtil.applyDefaultStyle(shape, lineColor, lineWidth, hasGradient, gradientColor, fillColor, shadowIndex);
	}
	public static boolean canHaveArrow(IShape shape) {
		return ShapeUtil.canArrow(shape);
	}
	public static boolean canHaveFill(IShape shape) {
		return ShapeUtil.canFill(shape);
	}
	public static boolean canHaveStroke(IShape shape) {
		return ShapeUtil.canStroke(shape);
	}
	/**
	 * Text support is decided by the shape's type number alone, unlike the arrow, fill and stroke
	 * checks, which pass the whole shape.
	 */
	public static boolean canHaveText(IShape shape) {
		return ShapeUtil.isTextCapable(shape.getShapeType());
	}
	/**
	 * Takes a type number rather than a shape, so it can be asked before any shape exists.
	 */
	public static boolean isPictureShape(int shapeType) {
		return ShapeUtil.isPictureType(shapeType);
	}
}
