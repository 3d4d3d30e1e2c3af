/*
 * Native font entry exposing its name and its Panose1 classification.
 */
package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

public class Font extends ZenrefenStub
{
	protected Font() {}

	public native String getName();

	public native Panose1 getPanose();
}
