package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;

import zenrefen.jni.ZenrefenStub;

/**
 * An object factory for shape renderers
 */
public class ShapeRendererFactory extends ZenrefenStub {

	/**
	 * Constructor
	 */
	protected ShapeRendererFactory() {
	}

	/**
     * returns a ShapeRenderer (a GroupShapeRenderer for a group), null for no shape
     * 
     * @param shape
     * @return ShapeRenderer
     */
	public static IShapeRenderer create(IShape shape) {
		if (shape == null) {
			return null;
		}
		return shape instanceof GroupShape ? new GroupShapeRenderer((GroupShape) shape) : new ShapeRenderer(shape);
	}
}
