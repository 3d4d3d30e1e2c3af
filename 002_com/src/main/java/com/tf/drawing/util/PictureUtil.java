package com.tf.drawing.util;

import com.tf.common.imageutil.TFImageProperties;
import com.tf.drawing.IShape;

/**
 * Native picture helpers. The protected constructor stops direct instantiation.
 */
public class PictureUtil extends zenrefen.jni.ZenrefenStub {
	protected PictureUtil() {} // cannot be instantiated.
	public static native TFImageProperties getImageProperties(IShape p0);
	/**
	 * Maps an alignment string to its int code.
	 */
	public static native int getReflectionAlignment(java.lang.String p0);
	/**
	 * Reads the reflection-effect image properties for the shape.
	 */
	public static native TFImageProperties getReflectionEffectProperties(IShape p0);
}
