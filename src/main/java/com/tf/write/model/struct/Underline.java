/*
 * Native underline with an int type and an AutoableColor, each with a getter and a setter. New
 * instances come from create$.
 */
package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

public class Underline extends ZenrefenStub
{
	protected Underline() {}

	public native int getType();

	public native AutoableColor getColor();

	public native void setType(int pType);

	public native void setColor(AutoableColor pColor);

	public static native Underline create$();
}
