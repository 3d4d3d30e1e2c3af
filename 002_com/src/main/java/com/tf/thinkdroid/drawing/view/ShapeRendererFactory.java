package com.tf.thinkdroid.drawing.view;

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
     * returns a ShapeRenderer
     * 
     * @param shape
     * @return ShapeRenderer
     */
	public static native IShapeRenderer create(IShape shape);
}
