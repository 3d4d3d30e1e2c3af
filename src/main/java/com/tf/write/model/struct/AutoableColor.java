/*
 * Native color value, either built from an int by create$ or obtained from getAutoColor.
 */
package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

public class AutoableColor extends ZenrefenStub
{
	protected AutoableColor() {}
	
	public static native AutoableColor getAutoColor();

	public static native AutoableColor create$(int pColor);
}
