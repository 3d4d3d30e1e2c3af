package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.renderer.NativePath;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * An object factory for Shape Path 
 */
public class PathFactory extends ZenrefenStub {

	/** means the path for filling */
	public static final int FILL = 0;

	/** means the path for line */
	public static final int LINE = 1;
	
	protected PathFactory() {
	}
	
	/**
	 * lineOrFill takes FILL or LINE.
	 */
	public static NativePath createPath(IShape shape, int lineOrFill,
			Rectangle shadeR, Rectangle2D sr) {
		return wrap(ShapePathBuilder.createPath(shape, lineOrFill, shadeR, sr));
	}

	/**
	 * Default path sized by width and height with padding padd.
	 */
	public static NativePath createDefaultPath(int padd, float width, float height) {
		return wrap(ShapePathBuilder.createRectPath(padd, width, height));
	}

	private static NativePath wrap(android.graphics.Path path) {
		if (path == null) {
			return null;
		}
		NativePath result = NativePath.create$();
		result.getAndroidPath().set(path);
		return result;
	}
}
